/*
 * Fills the back side of a passion-match card with a profile's name, location, and three
 * horizontal lists of photos, shared passions and shared friends. The constructor binds the views
 * and fonts. setProfile is then called with a profile and its details; it rebinds only what
 * changed by reference and recomputes every visibility on each call. Each list gets a fresh
 * PassionMatchCardBackRowsAdapter, and tapping a photo hands the current profile and the photo id
 * to PhotoIntentHelper.browseImagesOf.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.domain.passionmatch.PhotoDetail;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class PassionMatchBackCardViewHolder implements AdapterView.OnItemClickListener {

	@InjectView(R.id.passion_match_card_back_title) TextView titleView;
	@InjectView(R.id.passion_match_card_back_sub_title) TextView subTitleView;

	@InjectView(R.id.passion_match_card_photos_header) TextView photosHeaderView;
	@InjectView(R.id.passion_match_card_photos) TwoWayView photoList;

	@InjectView(R.id.passion_match_card_passions_header) TextView passionsHeaderView;
	@InjectView(R.id.passion_match_card_passions) TwoWayView passionList;

	@InjectView(R.id.passion_match_card_friends_header) TextView friendsHeaderView;
	@InjectView(R.id.passion_match_card_friends) TwoWayView friendsList;

	private final Activity activity;

	private PassionMatchProfile profile;
	private PassionMatchProfileDetails details;

	public PassionMatchBackCardViewHolder(final Activity activity, final View root) {
		this.activity = activity;
		ButterKnife.inject(this, root);
		// Only the photo list gets a click listener, and this must come after inject, because
		// inject is what fills photoList.
		photoList.setOnItemClickListener(this);
		FontUtils.overrideTextViewFont(root);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Items that are not PhotoDetail are ignored, and profile is whatever setProfile last
		// stored, which may still be null.
		if (item instanceof PhotoDetail) {
			PhotoDetail photoDetail = (PhotoDetail) item;
			PhotoIntentHelper.browseImagesOf(activity, this.profile, photoDetail.getId());
		}
	}

	public void setProfile(PassionMatchProfile aProfile, PassionMatchProfileDetails aDetails) {
		// This is a reference comparison, so passing the same profile object again skips rewriting
		// the texts. A null profile leaves the old texts in place, but the headers are hidden
		// below.
		if (profile != aProfile) {
			profile = aProfile;
			if (profile != null) {
				titleView.setText(UserProfilePresenter.getProfileNameAndAge(profile));
				subTitleView.setText(UserProfilePresenter.getProfileLocationAndDistance(profile));
				photosHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_photos_header, profile.getPhotoCount()));
				passionsHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_passions_header, profile.getNumberOfSharedPassions()));
				friendsHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_friends_header, profile.getFriendsCount()));
			}
		}
		if (details != aDetails) {
			details = aDetails;
			// With null details, all three setters hide their lists.
			setPhotos(details);
			setPassions(details);
			setFriends(details);
		}
		// In order to reduce space usage
		boolean hideTitleAndSubTitlePanel = false;
		// For example, on an 800-pixel-high display with photos, passions and friends all
		// non-empty, the title and subtitle are hidden. If any list is empty, or the height is
		// 801, they stay visible.
		if (isSmallHeightDevice()) {
			if (hasPhotos(details) && hasSharedPassions(details) && hasSharedFriends(details)) {
				hideTitleAndSubTitlePanel = true;
			}
			else {
				hideTitleAndSubTitlePanel = false;
			}
		}
		titleView.setVisibility(hideTitleAndSubTitlePanel ? View.GONE : View.VISIBLE);
		subTitleView.setVisibility(hideTitleAndSubTitlePanel ? View.GONE : View.VISIBLE);
		// A header shows only when a profile is set and its list has items, so headers stay in
		// step with the lists that setPhotos, setPassions and setFriends show or hide.
		photosHeaderView.setVisibility((profile != null && hasPhotos(details)) ? View.VISIBLE : View.GONE);
		passionsHeaderView.setVisibility((profile != null && hasSharedPassions(details)) ? View.VISIBLE : View.GONE);
		friendsHeaderView.setVisibility((profile != null && hasSharedFriends(details)) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Photos
	 */

	private boolean hasPhotos(final PassionMatchProfileDetails details) {
		// Non-null details must return a non-null list here, or isEmpty throws; the passion and
		// friend checks work the same way.
		return details != null && !details.getPhotos().isEmpty();
	}

	private void setPhotos(final PassionMatchProfileDetails details) {
		if (hasPhotos(details)) {
			fillCustomList(photoList, details.getPhotos());
		}
		else {
			photoList.setVisibility(View.GONE);
		}
	}

	/**
	 * Passions
	 */

	private boolean hasSharedPassions(final PassionMatchProfileDetails details) {
		return details != null && !details.getSharedPassions().isEmpty();
	}

	private void setPassions(final PassionMatchProfileDetails details) {
		if (hasSharedPassions(details)) {
			fillCustomList(passionList, details.getSharedPassions());
		}
		else {
			passionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Friends
	 */

	private boolean hasSharedFriends(final PassionMatchProfileDetails details) {
		return details != null && !details.getSharedFriends().isEmpty();
	}

	private void setFriends(final PassionMatchProfileDetails details) {
		if (hasSharedFriends(details)) {
			fillCustomList(friendsList, details.getSharedFriends());
		}
		else {
			friendsList.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapters
	 */

	private void fillCustomList(TwoWayView aList, List datas) {
		aList.setAdapter(new PassionMatchCardBackRowsAdapter(activity, datas));
		// The list is set back to VISIBLE because an earlier call with empty details may have left
		// it GONE.
		aList.setVisibility(View.VISIBLE);
	}

	private String getQuantityText(final int messageId, final int count) {
		// count is both the plural selector and the format argument; for count 3, the quantity
		// string for 3 is chosen and formatted with 3.
		return activity.getResources().getQuantityString(messageId, count, count);
	}

	private boolean isSmallHeightDevice() {
		return ViewUtils.getDisplay(activity).getHeight() <= 800;
	}

}
