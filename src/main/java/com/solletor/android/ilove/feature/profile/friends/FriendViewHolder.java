/*
 * Caches the image, progress bar and name views of one friend row so a list can refill a row
 * without looking its views up again. The constructor binds the views before styling the name, and
 * setFriend loads the friend's thumbnail, with a progress indicator and a placeholder drawable,
 * and then sets the name text.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.profile.friends.Friend;

public class FriendViewHolder {

	@InjectView(R.id.profile_friends_image)
	ImageView imageView;
	@InjectView(R.id.profile_friends_image_progress)
	ProgressBar imageViewProgress;
	@InjectView(R.id.profile_friends_name)
	TextView nameView;

	public FriendViewHolder(View root) {
		// Must run before the font call, because nameView stays null until injection fills it.
		ButterKnife.inject(this, root);
		FontUtils.useRobotoLightFont(nameView);
	}

	public void setFriend(Friend friend) {
		ImageUtils.loadImageInto(friend.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
		nameView.setText(friend.getName());
	}

}
