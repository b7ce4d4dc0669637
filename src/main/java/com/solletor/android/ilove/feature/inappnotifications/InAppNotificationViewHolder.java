/*
 * Draws one in-app notification row: the constructor binds the views once, and setNotification
 * repaints them for each notification the row shows. The text is the server's own text when it is
 * not empty; otherwise a string chosen by type is filled in with the member's name. Read state
 * sets both the text weight and the unread marker, and the time is shown as the distance from now
 * to the last update.
 */
package com.solletor.android.ilove.feature.inappnotifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.DateUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotification;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationType;

/**
 * One notification: the member who did it, what they did and when. The server's text is shown
 * when it gives one; otherwise a text is made from the type and the member's name.
 */
public class InAppNotificationViewHolder {

	@InjectView(R.id.inappnotifications_row_profile_image) ImageView profileImageView;
	@InjectView(R.id.inappnotifications_row_profile_image_progress) ProgressBar profileImageProgress;
	@InjectView(R.id.inappnotifications_row_text) TextView textView;
	@InjectView(R.id.inappnotifications_row_time) TextView timeView;
	@InjectView(R.id.inappnotifications_row_unread) View unreadView;

	public InAppNotificationViewHolder(View row) {
		ViewUtils.inject(this, row);
		FontUtils.useRobotoLightFont(timeView);
	}

	public void setNotification(InAppNotification notification) {
		UserProfileBasic profile = notification.getInteractUser();
		// With no interacting user the name is empty, so a template shows with a blank where the
		// name goes.
		String name = profile != null ? UserProfilePresenter.getProfileName(profile) : "";
		if (profile != null) {
			UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, profile, ImageStyle.USER_PROFILE_THUMB);
		}
		// An empty or missing server text falls through to the template; e.g. an ITS_A_MATCH
		// notification with no text uses the its-a-match string with the name filled in.
		textView.setText(StringUtils.isNotEmpty(notification.getText())
				? notification.getText()
				: textView.getContext().getString(getTextResId(notification.getType()), name));
		// Both branches set a font, so a recycled row never keeps the previous notification's
		// weight.
		if (notification.isRead()) {
			FontUtils.useRobotoRegularFont(textView);
		} else {
			FontUtils.useRobotoMediumFont(textView);
		}
		// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
		unreadView.setVisibility(notification.isRead() ? View.INVISIBLE : View.VISIBLE);
		timeView.setText(notification.getUpdatedAt() != null ? DateUtils.distanceInWordsFromNow(timeView.getContext(), notification.getUpdatedAt()) : null);
	}

	/**
	 * Types without a case of their own, and any types added later, fall back to the unknown text.
	 */
	private static int getTextResId(InAppNotificationType type) {
		int resId;
		switch (type) {
			case LOVE_POST:
				resId = R.string.push_notification_love_photo;
				break;
			case COMMENT_POST:
				resId = R.string.push_notification_comment_photo;
				break;
			case HOTTIE_ONLINE:
				resId = R.string.push_notification_hottie_online;
				break;
			case PROFILE_UPDATE:
				resId = R.string.push_notification_hottie_profile_update;
				break;
			case ITS_A_MATCH:
				resId = R.string.push_notification_its_a_match;
				break;
			default:
				resId = R.string.inappnotifications_unknown;
				break;
		}
		return resId;
	}
}
