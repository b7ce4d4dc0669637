/*
 * Binds the fragment's view fields to views looked up by id in the given source and wires the
 * camera bar's click to onCameraClick. reset clears those fields again.
 */
package com.solletor.android.ilove.feature.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class MyProfileFragment$$ViewInjector {
  /**
   * Each lookup is required. A missing id fails at once, and the quoted description names the
   * field or method that needed it.
   */
  public static void inject(ButterKnife.Finder finder, final MyProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    target.bottomActionBar = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.my_profile_user_image, "field 'profileImageView'");
    target.profileImageView = (ProfileImageView) view;
    view = finder.findRequiredView(source, R.id.my_profile_user_posts, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.my_profile_camera_button_bar, "method 'onCameraClick'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps opens the photo picker
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCameraClick(p0);
        }
      });
  }
  /**
   * Only the three fields are cleared. The click listener stays on the camera view.
   */
  public static void reset(MyProfileFragment target) {
    target.bottomActionBar = null;
    target.profileImageView = null;
    target.list = null;
  }
}
