/*
 * Binds a post to a list row with a caption whose hashtags can be clicked, the image, a
 * pending-approval label, a time text and an optional status bar for loves and comments.
 * ButterKnife fills the fields in the constructor, and the fonts and divider are set once there.
 * The three listeners are only stored, and setPost hands them to the caption spans, the image and
 * the status bar. Each setPost call redraws every part from the given post.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.RoundedStretchyImageView;
import com.solletor.android.ilove.util.DateUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.Post;

import java.util.Date;

public class PostViewRowHolder implements PostViewHolder {

    /**
     * The optional fields may be null when the inflated layout has no such view, and the code
     * checks them before use.
     */
    @Optional @InjectView(R.id.post_image_top_divier) View topDividerView;
    @InjectView(R.id.post_image_caption) TextView captionText;
    @InjectView(R.id.post_image) ImageView postImageView;
    @InjectView(R.id.post_image_progress) ProgressBar postImageProgress;
    @InjectView(R.id.post_when) TextView whenText;
    @InjectView(R.id.post_image_pending_approval_status) TextView pendingApprovalStatus;
    @Optional @InjectView(R.id.post_status_bar) View statusBarView;
    @Optional @InjectView(R.id.post_loving_count) TextView lovingCountText;

    /**
     * Used for string resources, date wording and hashtag parsing.
     */
    private final Context context;
    private OnPostChangedListener onPostChangedListener;
    private OnPostHashTagClickListener onPostHashTagClickListener;
    private View.OnClickListener onImageClickListener;

    public PostViewRowHolder(Context context, View view) {
        this(context, view, false);
    }

    public PostViewRowHolder(Context context, View view, boolean showTopDivider) {
        this.context = context;
        ButterKnife.inject(this, view);

        FontUtils.useRobotoRegularFont(captionText);
        FontUtils.useRobotoLightFont(whenText);

        // The divider is only ever made visible here, never hidden, and only if the layout has
        // one.
        if (showTopDivider && topDividerView != null) {
            topDividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        this.onPostChangedListener = onPostChangedListener;
    }

    public void setOnPostHashTagClickListener(
            OnPostHashTagClickListener onPostHashTagClickListener) {
        this.onPostHashTagClickListener = onPostHashTagClickListener;
    }

    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Every part is set again on each call, because the row view may be recycled from another
     * post.
     */
    public void setPost(int position, Post post, HashTag currentTag) {
        setPostImageCaption(post, currentTag);
        setPostImage(position, post);
        setPostImagePendingApproval(post);
        setPostDistanceFromNow(post);
        setLovesAndComments(position, post);
    }

    /**
     * Image posts get an uploaded prefix and a space before the relative time. The long prefix is
     * used when the post is more than a week old, the short one otherwise. Other posts get the
     * relative time alone.
     */
    private void setPostDistanceFromNow(Post post) {
        StringBuilder text = new StringBuilder();
        CharSequence sinceCreated = distanceInWordsFromNow(post.getCreatedAt());
        if (post.isImageType()) {
            if (DateUtils.isGreaterThan1Week(post.getCreatedAt())) {
                text.append(context.getString(R.string.post_image_type_uploaded_long));
            } else {
                text.append(context.getString(R.string.post_image_type_uploaded_short));
            }
            text.append(" ");
        }

        text.append(sinceCreated);
        whenText.setText(text.toString());
    }

    private CharSequence distanceInWordsFromNow(Date time) {
            return DateUtils.distanceInWordsFromNow(context, time);
    }

    private void setPostImage(int position, Post post) {
        postImageView.setTag(position); // used by the OnClickListener
        if (postImageView instanceof RoundedStretchyImageView) {
            ((RoundedStretchyImageView)postImageView).setCornerRadius(20);
        }

        // A null URL skips loading, and unlike the cell holder the image view is not cleared.
        if (!post.getImage().getUrl().isNull()) {
            ImageUtils.loadImageInto(post.getImage().getUrl(),
                    postImageView,
                    postImageProgress,
                    ImageStyle.PHOTO_GALLERY, 0);
        }

        if (onImageClickListener != null) {
            postImageView.setOnClickListener(onImageClickListener);
        }
    }

    private void setPostImageCaption(final Post post, HashTag currentTag) {
        String postImageCaption = post.getImage().getCaption();
        // An empty caption is cleared as well as hidden, so a recycled row does not keep the
        // previous post's text.
        if (StringUtils.isEmpty(postImageCaption)) {
            captionText.setText(null);
            captionText.setVisibility(View.GONE);
        } else {
            HashTag.OnHashTagClickListener onHashTagClickListener = null;
            // The click listener for tags exists only if a hashtag listener was set before this
            // bind. Otherwise the parsed tags get a null listener.
            if (onPostHashTagClickListener != null) {
                onHashTagClickListener = new HashTag.OnHashTagClickListener() {
                    public void onHashTagClick(HashTag hashTag) {
                        if (onPostHashTagClickListener != null) {
                            onPostHashTagClickListener.onPostHashTagClick(post, hashTag);
                        }
                    }
                };
            }
            // HashTag.parse gets the caption, the current tag and the post's tags, and builds the
            // spans for the caption.
            SpannableStringBuilder spanBuilder = HashTag.parse(this.context, postImageCaption, currentTag, post.getTags(), onHashTagClickListener);
            captionText.setText(spanBuilder);
            // LinkMovementMethod lets the clickable spans in the caption respond to taps.
            captionText.setMovementMethod(LinkMovementMethod.getInstance());
            captionText.setVisibility(View.VISIBLE);
        }
    }

    private void setPostImagePendingApproval(Post post) {
        pendingApprovalStatus.setVisibility(post.getImage().getModerationState().isPending()
                ? View.VISIBLE : View.GONE);
    }

    private void setLovesAndComments(int position, Post post) {
        // Runs only when the optional status bar exists and is a PostStatusBarView. The listeners
        // are passed again on each bind so a reused bar follows this holder's current ones.
        if (statusBarView instanceof PostStatusBarView) {
            final PostStatusBarView postStatusBarView = (PostStatusBarView) statusBarView;
            postStatusBarView.setOnPostChangedListener(onPostChangedListener);
            postStatusBarView.setOnImageClickListener(onImageClickListener);
            postStatusBarView.setPost(position, post);
        }
    }

}
