/*
 * Shows one gallery row of up to two post images side by side, sized so both share one height
 * while their combined width fills the display. setPosts starts a Picasso load per image and wires
 * clicks that post a PostSelectedEvent to the application bus. Each successful load calls
 * updateHeight, which recomputes the shared height and layout weights from the sizes the image
 * views report. With no right post, the divider and right image are hidden.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.Post;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PostGalleryViewHolder {

    /**
     * Lock for updateHeight, so the two load callbacks never resize the row at the same time.
     */
    private final Object guard = new Object();

    @InjectView(value = R.id.post_gallery_row)
    LinearLayout row;

    @InjectView(value = R.id.post_gallery_row_image_left)
    PostGalleryImageView imageLeftView;

    @InjectView(value = R.id.post_gallery_row_image_divider)
    View imageDivider;

    @InjectView(value = R.id.post_gallery_row_image_right)
    PostGalleryImageView imageRightView;

    /**
     * The row view must contain all four injected ids, or injection fails.
     */
    public PostGalleryViewHolder(View row) {
        ButterKnife.inject(this, row);
    }

    /**
     * leftPost must not be null, since its image URL is read at once; rightPost may be null for a
     * row with a single image.
     */
    public void setPosts(final Post leftPost, final Post rightPost) {
        final Context context = imageLeftView.getContext();
        final Picasso picasso = ImageUtils.getPicasso(context);

        RequestCreator leftRequest = picasso.load(leftPost.getImage().
                getUrl().toURI(ImageStyle.PHOTO_GALLERY).toString());
        leftRequest.into(imageLeftView, new Callback() {

            @Override
            public void onSuccess() {
                // With no right post, awaitBothImages is false, so the resize runs without the
                // readiness check.
                updateHeight(rightPost != null);
            }

            @Override
            public void onError() {
                // ignore
            }
        });
        imageLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplicationUtils.getBus(v.getContext()).post(
                        new Events.PostSelectedEvent(leftPost));
            }

        });

        if (rightPost != null) {
            RequestCreator rightRequest = picasso.load(rightPost.getImage().
                    getUrl().toURI(ImageStyle.PHOTO_GALLERY).toString());
            rightRequest.into(imageRightView, new Callback() {

                @Override
                public void onSuccess() {
                    updateHeight(true);
                }

                @Override
                public void onError() {
                    // ignore
                }
            });
            imageRightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ApplicationUtils.getBus(v.getContext()).post(
                            new Events.PostSelectedEvent(rightPost));
                }

            });
        } else {
            // Clears any listener from an earlier setPosts call on this holder, so a stale right
            // post is no longer selected.
            imageRightView.setOnClickListener(null);
        }

        ViewUtils.setVisibleOrGone(imageDivider, rightPost != null);
        ViewUtils.setVisibleOrGone(imageRightView, rightPost != null);
    }

    private void updateHeight(boolean awaitBothImages) {
        synchronized (guard) {
            // Returns early only when neither image reports ready; once either has loaded, the
            // resize goes ahead with whatever sizes both views report.
            if (awaitBothImages && !imageLeftView.isReady() && !imageRightView.isReady()) {
                return;
            }
            float leftWidth = imageLeftView.getImageWidth();
            float leftHeight = imageLeftView.getImageHeight();

            float rightWidth = imageRightView.getImageWidth();
            float rightHeight = imageRightView.getImageHeight();

            // Uses the full display width, not the row's measured width, as the width both images
            // must fill.
            int totalWidth = ViewUtils.getDisplay(imageLeftView.getContext()).getWidth();

            // both images share the row height so that their widths fill the display
            int height = (int) (totalWidth / (leftWidth / leftHeight + rightWidth
                    / Math.max(1.0F, rightHeight)));

            // Width is 0 so that LinearLayout splits the row by weight alone, in proportion to
            // each image's width at the shared row height.
            float leftImageWeight = leftWidth / leftHeight * height / totalWidth;
            // For a 1080 px display, a 400x300 left and a 300x300 right image: height = 1080 /
            // (1.333 + 1.0) = 462, left weight = 1.333 * 462 / 1080 ≈ 0.570, right weight = 462 /
            // 1080 ≈ 0.428. Math.max keeps the right divisor at least 1, so a zero right height
            // cannot give an infinite or NaN ratio.
            float rightImageWeight = rightWidth / Math.max(1.0F, rightHeight) * height / totalWidth;

            LinearLayout.LayoutParams leftParams =
                    (LinearLayout.LayoutParams) imageLeftView.getLayoutParams();
            leftParams.height = height;
            leftParams.width = 0;
            leftParams.weight = leftImageWeight;
            leftParams.gravity = Gravity.CENTER;
            imageLeftView.setLayoutParams(leftParams);

            LinearLayout.LayoutParams rightParams =
                    (LinearLayout.LayoutParams) imageRightView.getLayoutParams();
            rightParams.height = height;
            rightParams.width = 0;
            rightParams.weight = rightImageWeight;
            rightParams.gravity = Gravity.CENTER;
            imageRightView.setLayoutParams(rightParams);

            // Caps each image at the shared height so neither draws taller than the row.
            imageLeftView.setMaxHeight(height);
            imageRightView.setMaxHeight(height);

            AbsListView.LayoutParams absParams = (AbsListView.LayoutParams) row.getLayoutParams();
            // A row with no params yet gets new list params of full width; otherwise only the
            // height is changed.
            if (absParams == null) {
                absParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                absParams.height = height;
            }
            row.setLayoutParams(absParams);
            // Requests a redraw of the row after its size changes.
            row.invalidate();
        }

    }

}
