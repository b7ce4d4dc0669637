/*
 * Binds the three row widgets of a FriendViewHolder. inject looks up each required view by id in
 * the source through the finder and casts it into the holder's field, and reset sets the same
 * fields back to null.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class FriendViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_friends_image, "field 'imageView'");
    target.imageView = (ImageView)view;
    view = finder.findRequiredView(source, R.id.profile_friends_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar)view;
    view = finder.findRequiredView(source, R.id.profile_friends_name, "field 'nameView'");
    target.nameView = (TextView)view;
  }

  /**
   * Clears exactly the three fields inject assigned, so the holder no longer references the row's
   * views.
   */
  public static void reset(FriendViewHolder target) {
    target.imageView = null;
    target.imageViewProgress = null;
    target.nameView = null;
  }
}
