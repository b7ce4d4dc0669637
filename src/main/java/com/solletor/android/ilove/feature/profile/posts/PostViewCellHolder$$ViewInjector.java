/*
 * Fills the three view fields of PostViewCellHolder from a source view and clears them again.
 * Every view is looked up as required, so a layout without one of these ids fails during inject.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostViewCellHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostViewCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_image, "field 'postImageView'");
    target.postImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post_image_progress, "field 'postImageProgress'");
    target.postImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.post_image_pending_approval_status, "field 'pendingApprovalStatus'");
    target.pendingApprovalStatus = (TextView) view;
  }

  /**
   * Sets every bound field back to null so the holder no longer refers to the old views.
   */
  public static void reset(PostViewCellHolder target) {
    target.postImageView = null;
    target.postImageProgress = null;
    target.pendingApprovalStatus = null;
  }
}
