/*
 * Binds a post to a grid cell that shows only its thumbnail and a label for pending approval.
 * ButterKnife fills the three view fields in the constructor. The post-changed and hashtag
 * listeners are ignored because a cell has no caption or status bar. The image click listener is
 * only stored, and setPost attaches it, so it has to be set before setPost to take effect.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.solletor.android.ilove.ui.RoundedStretchyImageView;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.Post;

public class PostViewCellHolder implements PostViewHolder {

    @InjectView(R.id.post_image) ImageView postImageView;
    @InjectView(R.id.post_image_progress) ProgressBar postImageProgress;
    @InjectView(R.id.post_image_pending_approval_status) TextView pendingApprovalStatus;

    private View.OnClickListener onImageClickListener;

    /**
     * The view must contain post_image, post_image_progress and
     * post_image_pending_approval_status, because all three are required.
     */
    public PostViewCellHolder(View view) {
        ButterKnife.inject(this, view);
    }

    @Override
    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        // not used
    }

    @Override
    public void setOnPostHashTagClickListener(OnPostHashTagClickListener onPostHashTagClickListener) {
        // not used
    }

    /**
     * Stored here and attached to the image on the next setPost, not right away.
     */
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public void setPost(int position, Post post, HashTag currentTag) {
        // Hash Tag is ignored in cell layout
        setPostImage(position, post);
        setPostImagePendingApproval(post);
    }

    private void setPostImage(int position, Post post) {
        postImageView.setTag(position); // used by the OnClickListener
        if (postImageView instanceof RoundedStretchyImageView) {
            ((RoundedStretchyImageView)postImageView).setCornerRadius(20);
        }
        // The thumb width is used as both minimum and maximum for height and width, which fixes
        // the cell image to a square of that size.
        final int photoSize = ImageStyle.USER_PROFILE_THUMB.getWidth();
        postImageView.setMaxHeight(photoSize);
        postImageView.setMaxWidth(photoSize);
        postImageView.setMinimumHeight(photoSize);
        postImageView.setMinimumWidth(photoSize);

        // The image load is skipped when the URL is null, and the cell's previous image is
        // cleared instead.
        if (!post.getImage().getUrl().isNull()) {
            ImageUtils.loadImageInto(post.getImage().getUrl(),
                    postImageView,
                    postImageProgress,
                    ImageStyle.USER_PROFILE_THUMB, 0);
        } else {
            postImageView.setImageDrawable(null);
        }

        // A null listener leaves whatever listener the reused image view already had.
        if (onImageClickListener != null) {
            postImageView.setOnClickListener(onImageClickListener);
        }
    }

    /**
     * The label is visible only while the image's moderation state is pending, and GONE otherwise.
     */
    private void setPostImagePendingApproval(Post post) {
        pendingApprovalStatus.setVisibility(post.getImage().getModerationState().isPending()
                ? View.VISIBLE : View.GONE);
    }
}
