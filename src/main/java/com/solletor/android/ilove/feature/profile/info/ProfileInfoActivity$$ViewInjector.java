/*
 * Copies thirteen views found by id in source into the fields of a ProfileInfoActivity, casting
 * each one to its field's type. It also makes the gift send button call onClickSendVirtualGift
 * through a debouncing click listener. Every lookup uses findRequiredView, which throws when an id
 * is absent, so inject must run after the activity's content view is set. reset nulls the same
 * thirteen fields.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;

import org.lucasr.twowayview.TwoWayView;

public class ProfileInfoActivity$$ViewInjector {
  /**
   * target is final so the anonymous click listener below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_about, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.profile_about_profile_image, "field 'profileImage'");
    target.profileImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_about_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_about_favorite_flag, "field 'favoriteFlag'");
    target.favoriteFlag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_user_name, "field 'userNameView'");
    target.userNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_about_user_tag, "field 'userTagView'");
    target.userTagView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_about_user_last_seen, "field 'lastSeenView'");
    target.lastSeenView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_container, "field 'receivedGiftsContainer'");
    target.receivedGiftsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list_empty, "field 'receivedGiftEmpty'");
    target.receivedGiftEmpty = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_list, "field 'receivedGiftList'");
    target.receivedGiftList = (TwoWayView) view;
    // The description names both the field and the method, because this one view supplies both and
    // appears in the error message if it is missing.
    view = finder.findRequiredView(source, R.id.profile_info_received_gifts_send, "field 'receivedGiftSendButton' and method 'onClickSendVirtualGift'");
    target.receivedGiftSendButton = (Button) view;
    // ButterKnife's debouncing listener collapses rapid repeat clicks into a single doClick call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the clicked send button, passed straight through to the activity.
          target.onClickSendVirtualGift(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_about_interview, "field 'interviewTitle'");
    target.interviewTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_interview_container, "field 'interviewContainer'");
    target.interviewContainer = (LinearLayout) view;
  }

  /**
   * Only the fields are cleared. The click listener set in inject stays on the button.
   */
  public static void reset(ProfileInfoActivity target) {
    target.container = null;
    target.profileImage = null;
    target.profileImageProgress = null;
    target.favoriteFlag = null;
    target.userNameView = null;
    target.userTagView = null;
    target.lastSeenView = null;
    target.receivedGiftsContainer = null;
    target.receivedGiftEmpty = null;
    target.receivedGiftList = null;
    target.receivedGiftSendButton = null;
    target.interviewTitle = null;
    target.interviewContainer = null;
  }
}
