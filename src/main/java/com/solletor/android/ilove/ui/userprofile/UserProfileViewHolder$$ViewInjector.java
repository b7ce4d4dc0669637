/*
 * Binds the eight views of a profile list row to the fields of UserProfileViewHolder by id,
 * casting each to its widget type, and nulls them all again in reset. Each lookup is required, so
 * the row layout must contain every id, and a view of another type fails the cast.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class UserProfileViewHolder$$ViewInjector {

  /**
   * source is the row view that the holder's constructor passes to ButterKnife.inject.
   */
  public static void inject(ButterKnife.Finder finder, final UserProfileViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_name, "field 'nameView'");
    target.nameView = (TextView) view;
    // The view with id profile_location receives the age-and-city text.
    view = finder.findRequiredView(source, R.id.profile_location, "field 'ageAndLocationView'");
    target.ageAndLocationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_location_country, "field 'locationCountryView'");
    target.locationCountryView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_online_status, "field 'onlineStatusView'");
    target.onlineStatusView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_match_flag, "field 'matchFlag'");
    target.matchFlag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_favorite_flag, "field 'favoriteFlag'");
    target.favoriteFlag = (ImageView) view;
  }

  /**
   * Afterwards every field is null, so setProfile would throw until inject runs again.
   */
  public static void reset(UserProfileViewHolder target) {
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.nameView = null;
    target.ageAndLocationView = null;
    target.locationCountryView = null;
    target.onlineStatusView = null;
    target.matchFlag = null;
    target.favoriteFlag = null;
  }
}
