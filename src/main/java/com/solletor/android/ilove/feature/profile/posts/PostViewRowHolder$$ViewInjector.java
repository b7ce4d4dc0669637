/*
 * Fills the view fields of PostViewRowHolder from a source view and clears them again. Caption,
 * image, progress, time and pending label are required. The top divider, status bar and loving
 * count are optional and stay null if the layout lacks them.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostViewRowHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostViewRowHolder target, Object source) {
    View view;
    // An optional lookup returns null instead of failing, which is why the holder checks
    // topDividerView and statusBarView before use.
    view = finder.findOptionalView(source, R.id.post_image_top_divier);
    target.topDividerView = view;
    view = finder.findRequiredView(source, R.id.post_image_caption, "field 'captionText'");
    target.captionText = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image, "field 'postImageView'");
    target.postImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.post_image_progress, "field 'postImageProgress'");
    target.postImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.post_when, "field 'whenText'");
    target.whenText = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_image_pending_approval_status, "field 'pendingApprovalStatus'");
    target.pendingApprovalStatus = (TextView) view;
    // Assigned as a plain View. The holder then checks whether it is a PostStatusBarView before
    // binding loves and comments.
    view = finder.findOptionalView(source, R.id.post_status_bar);
    target.statusBarView = view;
    view = finder.findOptionalView(source, R.id.post_loving_count);
    target.lovingCountText = (TextView) view;
  }

  /**
   * Nulls every field, required and optional alike.
   */
  public static void reset(PostViewRowHolder target) {
    target.topDividerView = null;
    target.captionText = null;
    target.postImageView = null;
    target.postImageProgress = null;
    target.whenText = null;
    target.pendingApprovalStatus = null;
    target.statusBarView = null;
    target.lovingCountText = null;
  }
}
