/*
 * Holds the views of one received-gift row and fills them from a ReceivedVirtualGift. The
 * constructor binds the views through ButterKnife, so it must run before setReceivedGift, which
 * writes into those fields.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.StretchyImageView;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGift;

public class ReceivedGiftViewHolder {
	@InjectView(R.id.profile_info_received_gift_image)
	StretchyImageView imageView;
	@InjectView(R.id.profile_info_received_gift_image_progress)
	ProgressBar imageViewProgress;
	@InjectView(R.id.profile_info_received_gift_count)
	TextView countView;
	@InjectView(R.id.profile_info_received_gift_name)
	TextView nameView;

	public ReceivedGiftViewHolder(View root) {
		// Binding has to come first because the font call below uses nameView, which stays null
		// until inject fills it.
		ButterKnife.inject(this, root);
		FontUtils.useRobotoLightFont(nameView);
	}

	/**
	 * Hands the image load to ImageUtils together with the progress bar, the profile-thumbnail
	 * style and a placeholder drawable, then writes the description and the count with a trailing
	 * x; a count of 3 shows as "3x".
	 */
	public void setReceivedGift(ReceivedVirtualGift gift) {
		ImageUtils.loadImageInto(gift.getImageUri(), imageView,
				imageViewProgress, ImageStyle.USER_PROFILE_THUMB,
				R.drawable.empty_100x100);
		nameView.setText(gift.getDescription());
		countView.setText(String.format("%sx", gift.getCount()));
	}
}
