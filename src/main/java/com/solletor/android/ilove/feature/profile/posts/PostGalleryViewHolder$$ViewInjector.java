/*
 * Binds the four row views of PostGalleryViewHolder to its fields by resource id, casting each to
 * the field's declared type, and clears those fields again in reset.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostGalleryViewHolder$$ViewInjector {
  /**
   * Every lookup is required: if an id is missing from source, findRequiredView fails with the
   * quoted field name in its message, and fields assigned before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.posts.PostGalleryViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_gallery_row, "field 'row'");
    target.row = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.post_gallery_row_image_left, "field 'imageLeftView'");
    target.imageLeftView = (com.solletor.android.ilove.feature.profile.posts.PostGalleryImageView) view;
    view = finder.findRequiredView(source, R.id.post_gallery_row_image_divider, "field 'imageDivider'");
    target.imageDivider = view;
    view = finder.findRequiredView(source, R.id.post_gallery_row_image_right, "field 'imageRightView'");
    target.imageRightView = (com.solletor.android.ilove.feature.profile.posts.PostGalleryImageView) view;
  }

  /**
   * After this the holder holds no view references, so setPosts needs inject to run again first.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.posts.PostGalleryViewHolder target) {
    target.row = null;
    target.imageLeftView = null;
    target.imageDivider = null;
    target.imageRightView = null;
  }
}
