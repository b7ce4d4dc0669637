/*
 * Binds the three @InjectView fields of ProfileActivityFragment: each view is looked up by its
 * layout id through the finder, which reports the quoted field name if the view is missing, and is
 * then cast to the field's type.
 */
package com.solletor.android.ilove.feature.profile;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ProfileActivityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.ProfileActivityFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.private_mode_indicator, "field 'privateModeIndicatorView'");
    target.privateModeIndicatorView = view;
    view = finder.findRequiredView(source, R.id.profile_user_image, "field 'profileImageView'");
    target.profileImageView = (com.solletor.android.ilove.feature.profile.ProfileImageView) view;
    view = finder.findRequiredView(source, R.id.profile_user_posts, "field 'list'");
    target.list = (ListView) view;
  }

  /**
   * Nulls the three fields bound by inject, so inject must run again before they are used.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.ProfileActivityFragment target) {
    target.privateModeIndicatorView = null;
    target.profileImageView = null;
    target.list = null;
  }
}
