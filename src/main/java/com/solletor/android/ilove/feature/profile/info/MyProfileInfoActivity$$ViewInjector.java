/*
 * Binds each view field of MyProfileInfoActivity to the view found under its layout id in the
 * given source, and clears those same fields again. Together, inject and reset cover the
 * activity's eight @InjectView fields.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

import org.lucasr.twowayview.TwoWayView;

public class MyProfileInfoActivity$$ViewInjector {
  /**
   * Each lookup passes a field description that ButterKnife uses in its error when the id is
   * absent. Each result is then cast to the field's declared type, so a view of another type under
   * that id fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyProfileInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_about, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_user_name, "field 'usernameView'");
    target.usernameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_profile_image, "field 'profileImage'");
    target.profileImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.my_profile_about_user_age, "field 'userAgeView'");
    target.userAgeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_container, "field 'receivedGiftsContainer'");
    target.receivedGiftsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list, "field 'receivedGiftList'");
    target.receivedGiftList = (TwoWayView) view;
    view = finder.findRequiredView(source, R.id.profile_interview_container, "field 'interviewContainer'");
    target.interviewContainer = (LinearLayout) view;
  }

  /**
   * Nulls the same eight fields that inject sets, dropping the view references. After this call
   * the activity must not touch them until inject runs again.
   */
  public static void reset(MyProfileInfoActivity target) {
    target.container = null;
    target.usernameView = null;
    target.profileImage = null;
    target.profileImageProgress = null;
    target.userAgeView = null;
    target.receivedGiftsContainer = null;
    target.receivedGiftList = null;
    target.interviewContainer = null;
  }
}
