/*
 * Shows one item of a back-card list as a thumbnail image with an optional name. setData picks the
 * image and name according to whether the item is a photo, a shared friend or a shared passion. It
 * then loads the image and sets the name visibility and the image background.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.passionmatch.PhotoDetail;
import com.obnerio.ilove.api.domain.passionmatch.SharedFriend;
import com.obnerio.ilove.api.domain.passionmatch.SharedPassion;

public class PassionMatchCardBackRowViewHolder {

	@InjectView(R.id.passion_match_card_back_row_image) ImageView imageView;
	@InjectView(R.id.passion_match_card_back_row_image_progress) ProgressBar imageViewProgress;
	@InjectView(R.id.passion_match_card_back_row_name) TextView nameView;

	public PassionMatchCardBackRowViewHolder(final View root) {
		ButterKnife.inject(this, root);
		FontUtils.overrideTextViewFont(root);
	}

	/**
	 * Any other type, including null, leaves both imageUri and name null, so the name is hidden
	 * and ImageUtils gets a null URI.
	 */
	public void setData(Object aData) {
		ImageUri imageUri = null;
		String name = null;
		if (aData instanceof PhotoDetail) {
			PhotoDetail photo = (PhotoDetail) aData;
			imageUri = photo.getImageUri();
		}
		else if (aData instanceof SharedFriend) {
			imageUri = ((SharedFriend) aData).getImageUri();
			name = ((SharedFriend) aData).getName();
		}
		else if (aData instanceof SharedPassion) {
			imageUri = ((SharedPassion) aData).getImageUri();
			name = ((SharedPassion) aData).getName();
		}
		// Load
		ImageUtils.loadImageInto(imageUri, imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
		// Name
		nameView.setText(name);
		// Photos carry no name, so for a PhotoDetail the name view is always GONE.
		nameView.setVisibility(StringUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		// Background
		if (aData instanceof PhotoDetail) {
			// Only photo rows get the selector background; photos are the only items the back card
			// reacts to when tapped.
			imageView.setBackgroundResource(R.drawable.circle_holo_selector);
		}
		else {
			// Clears a background that an earlier setData call on this holder may have set.
			imageView.setBackgroundDrawable(null);
		}
	}

}
