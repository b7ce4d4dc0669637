/*
 * Binds the profile image, its progress bar, the favorite flag and the username view of
 * PostLoverViewHolder to its fields by resource id, and nulls them in reset.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostLoverViewHolder$$ViewInjector {
  /**
   * Every view is required; a missing id makes findRequiredView fail with the quoted field name,
   * and fields found before it stay assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.posts.PostLoverViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_love_lover_profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_love_lover_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.photo_love_lover_favorite_flag, "field 'favorited'");
    target.favorited = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_love_lover_username, "field 'usernameView'");
    target.usernameView = (TextView) view;
  }

  /**
   * Every view field is null afterwards, so setPostLove needs inject to run again first.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.posts.PostLoverViewHolder target) {
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.favorited = null;
    target.usernameView = null;
  }
}
