/*
 * Draws one message row: the holder finds its views once, when the row is inflated, and setMessage
 * then repaints them for whichever message the row is showing. The side, bubble colour and text
 * colour follow the mine flag, and the message type decides between text only and image plus text.
 * The time is shown as the distance from now to the message's creation.
 */
package com.solletor.android.ilove.feature.communication;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.DateUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.communication.MessageType;

/**
 * One message of a thread: mine on the right, the other member's on the left. A gift or an ice
 * breaker shows its image above its text.
 */
public class CommunicationThreadViewHolder {

	@InjectView(R.id.communication_thread_row) LinearLayout rowView;
	@InjectView(R.id.communication_thread_row_bubble) LinearLayout bubbleView;
	@InjectView(R.id.communication_thread_row_image) ImageView imageView;
	@InjectView(R.id.communication_thread_row_image_progress) ProgressBar imageProgress;
	@InjectView(R.id.communication_thread_row_text) TextView textView;
	@InjectView(R.id.communication_thread_row_time) TextView timeView;

	/**
	 * Fonts are set once here rather than in setMessage, because the same holder stays with its
	 * row for every message the row later shows.
	 */
	public CommunicationThreadViewHolder(View row) {
		ViewUtils.inject(this, row);
		FontUtils.useRobotoRegularFont(textView);
		FontUtils.useRobotoLightFont(timeView);
	}

	/**
	 * Each call sets every property it uses, because the row may still show another message;
	 * skipping one would leave that message's side, colour or text on screen.
	 */
	public void setMessage(Message message, boolean mine) {
		rowView.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		bubbleView.setBackgroundResource(mine ? R.color.ilove_orange : R.color.ilove_gray_light);
		int textColor = rowView.getResources().getColor(mine ? R.color.ilove_white : R.color.ilove_black);
		textView.setTextColor(textColor);
		timeView.setTextColor(textColor);

		MessageType type = message.getType();
		// A null type is drawn as plain text, the same as a regular message.
		if (type == null || type.isMessage()) {
			imageView.setVisibility(View.GONE);
			imageProgress.setVisibility(View.GONE);
			textView.setText(message.getText());
		} else {
			imageView.setVisibility(View.VISIBLE);
			ImageUtils.loadImageInto(message.getImageUri(), imageView, imageProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
			if (StringUtils.isNotEmpty(message.getText())) {
				textView.setText(message.getText());
			} else {
				// Any type that is neither a message nor a virtual gift falls back to the ice
				// breaker text.
				textView.setText(type.isVirtualGift() ? R.string.communication_message_virtual_gift : R.string.communication_message_ice_breaker);
			}
		}
		// A null date sets null text, which also clears a time left by an earlier message.
		timeView.setText(message.getCreatedAt() != null ? DateUtils.distanceInWordsFromNow(timeView.getContext(), message.getCreatedAt()) : null);
	}
}
