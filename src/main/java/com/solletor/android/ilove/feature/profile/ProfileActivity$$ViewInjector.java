/*
 * Connects the views of the profile layout to the fields of a ProfileActivity and routes its
 * button clicks to that activity's handler methods. inject looks up each view by id in the source
 * through the finder. It casts each view to the field's declared type and, for the seven clickable
 * views, attaches a listener that forwards the click. reset clears the same nine fields. inject
 * needs the layout to be in place already so that every lookup succeeds, and reset releases the
 * field references afterwards.
 */
package com.solletor.android.ilove.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ProfileActivity$$ViewInjector {
  /**
   * Every lookup is required: if an id is missing from the source, the finder fails with a message
   * built from the description string. That string names the field and the handler method, so it
   * has to be kept in step when either is renamed.
   */
  public static void inject(final ButterKnife.Finder finder, final ProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    target.bottomActionBar = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.profile_chevron_left, "field 'chevronLeftView' and method 'onClickChevronLeft'");
    target.chevronLeftView = (android.widget.ImageView) view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on a chevron runs the handler only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickChevronLeft(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_chevron_right, "field 'chevronRightView' and method 'onClickChevronRight'");
    target.chevronRightView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickChevronRight(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_send_wink_button_bar, "field 'winkButtonBar' and method 'onClickSendIceBreaker'");
    target.winkButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSendIceBreaker(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_send_virtual_gift_button_bar, "field 'virtualGiftButtonBar' and method 'onClickSendVirtualGift'");
    target.virtualGiftButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSendVirtualGift(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_favorite_button_bar, "field 'favoriteButtonBar' and method 'onClickFavorite'");
    target.favoriteButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickFavorite(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_send_message_button_bar, "field 'messageButtonBar' and method 'onClickSendMessage'");
    target.messageButtonBar = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSendMessage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_unblock_button_bar, "field 'unlockButtonBar' and method 'onClickUnblock'");
    // Unlike the other action buttons, this view is cast to TextView to match the field's type, so
    // the layout must declare a TextView here or the cast fails.
    target.unlockButtonBar = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickUnblock(p0);
        }
      });
  }
  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  public static void reset(ProfileActivity target) {
    target.viewPager = null;
    target.bottomActionBar = null;
    target.chevronLeftView = null;
    target.chevronRightView = null;
    target.winkButtonBar = null;
    target.virtualGiftButtonBar = null;
    target.favoriteButtonBar = null;
    target.messageButtonBar = null;
    target.unlockButtonBar = null;
  }
}
