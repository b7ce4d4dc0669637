/*
 * Fills one inbox row from a Message. A holder is created once per inflated row and reused through
 * the row's tag, so setMessage sets every view each time, even clearing the name and time when
 * data is missing. The font of the message text depends on each message, while the time font is
 * set once in the constructor.
 */
package com.solletor.android.ilove.feature.communication;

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
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.communication.MessageType;

/**
 * One conversation of the inbox: the other member, the latest message and, while it is unread,
 * a marker and a bold text.
 */
public class CommunicationInboxViewHolder {

	@InjectView(R.id.communication_inbox_row_profile_image) ImageView profileImageView;
	@InjectView(R.id.communication_inbox_row_profile_image_progress) ProgressBar profileImageProgress;
	@InjectView(R.id.communication_inbox_row_name) TextView nameView;
	@InjectView(R.id.communication_inbox_row_text) TextView textView;
	@InjectView(R.id.communication_inbox_row_time) TextView timeView;
	@InjectView(R.id.communication_inbox_row_unread) View unreadView;

	public CommunicationInboxViewHolder(View row) {
		ViewUtils.inject(this, row);
		// The time always uses the light font, so it is set once per row instead of on every
		// setMessage.
		FontUtils.useRobotoLightFont(timeView);
	}

	public void setMessage(Message message) {
		UserProfileBasic profile = message.getOtherUserProfile();
		if (profile != null) {
			UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, profile, ImageStyle.USER_PROFILE_THUMB);
			nameView.setText(UserProfilePresenter.getProfileName(profile));
		} else {
			// Without a profile a placeholder image is shown, and the name is cleared so a
			// recycled row does not keep an earlier member's name.
			profileImageView.setImageResource(R.drawable.empty_100x100);
			nameView.setText(null);
		}

		MessageType type = message.getType();
		// Text is shown when it exists, when the type is unknown, or for a plain message.
		// Otherwise a label stands in: a gift with no text shows
		// communication_message_virtual_gift, and any other non-message type shows the ice-breaker
		// text.
		if (StringUtils.isNotEmpty(message.getText()) || type == null || type.isMessage()) {
			textView.setText(message.getText());
		} else {
			textView.setText(type.isVirtualGift() ? R.string.communication_message_virtual_gift : R.string.communication_message_ice_breaker);
		}
		if (message.isUnread()) {
			FontUtils.useRobotoMediumFont(textView);
		} else {
			FontUtils.useRobotoRegularFont(textView);
		}
		// INVISIBLE keeps the marker's space, so the row layout does not shift between read and
		// unread rows.
		unreadView.setVisibility(message.isUnread() ? View.VISIBLE : View.INVISIBLE);

		// A message with no creation date clears the time instead of keeping one from a recycled
		// row.
		timeView.setText(message.getCreatedAt() != null ? DateUtils.distanceInWordsFromNow(timeView.getContext(), message.getCreatedAt()) : null);
	}
}
