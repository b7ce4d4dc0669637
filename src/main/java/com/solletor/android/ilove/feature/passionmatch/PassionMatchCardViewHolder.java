/*
 * Drives the front side of a passion-match card: a profile's name, location, rounded photo, and
 * counts of photos, shared passions and friends. It also shows a drag hint that colours the photo
 * border and calls darken on it while the card is dragged. setProfile shows a profile or, for
 * null, a loading or no-more-profiles message in an empty state inflated from a ViewStub.
 * setDragHint keeps its state in the image view's tag and redraws only on change, except while
 * dragging. The cannot-play and end-of-play methods clear the card and add an action that calls
 * PhotoAcquisitionHelper.pick or starts CreditsDetailsFlirtPackagesActivity.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.freemium.CreditsDetailsFlirtPackagesActivity;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.RoundedProfileStretchyImageView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ActivityUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.nineoldandroids.animation.ObjectAnimator;

public class PassionMatchCardViewHolder {

	/**
	 * These are the border widths passed to setBorderWidth: none when idle, and 8 during any drag
	 * hint.
	 */
	private static final int ROUNDED_BORDER_WITH_NORMAL = 0;
	private static final int ROUNDED_BORDER_WITH_DRAG = 8;

	/**
	 * YES and NO show their hint text at full opacity, DRAGGING fades the text with distance, and
	 * ABORT clears the hint and the border.
	 */
	public enum Hint {
		NO, YES, ABORT, DRAGGING
	}

	@InjectView(R.id.passion_match_card_empty_view) ViewStub emptyView;

	@InjectView(R.id.passion_match_card_title) TextView titleView;
	@InjectView(R.id.passion_match_card_sub_title) TextView subTitleView;
	@InjectView(R.id.passion_match_card_profile_image) RoundedProfileStretchyImageView profileImageView;
	@InjectView(R.id.passion_match_card_profile_image_progress) ProgressBar profileImageProgress;

	@InjectView(R.id.passion_match_card_drag_hint) TextView dragHintView;
	@InjectView(R.id.passion_match_card_counts) LinearLayout countsView;
	@InjectView(R.id.passion_match_card_photos_count) TextView photosCountView;
	@InjectView(R.id.passion_match_card_passions_count) TextView passionsCountView;
	@InjectView(R.id.passion_match_card_friends_count) TextView friendsCountView;

	private final Activity activity;
	private final View root;
	private final Context context;

	private final int orangeColor;
	private final int redColor;
	private final int greenColor;

	private PassionMatchProfile profile;

	public PassionMatchCardViewHolder(final Activity activity, final View root) {
		this.activity = activity;
		this.root = root;
		// context must be set before the getColor calls below, because they read it.
		this.context = root.getContext();
		this.orangeColor = getColor(R.color.ilove_orange);
		this.redColor = getColor(R.color.ilove_red);
		this.greenColor = getColor(R.color.ilove_green);
		ButterKnife.inject(this, root);
		FontUtils.overrideTextViewFont(root);
	}

	public PassionMatchProfile getProfile() {
		return profile;
	}

	public void setProfile(final PassionMatchProfile aProfile, final boolean loading) {
		this.profile = aProfile;

		// The border and hint are reset on every profile change; the first call always runs
		// because the tag starts out null.
		setDragHint(Hint.ABORT, 0);

		if (profile == null) {

			profileImageView.setImageDrawable(null);
			titleView.setVisibility(View.GONE);
			subTitleView.setVisibility(View.GONE);
			profileImageView.setVisibility(View.GONE);
			countsView.setVisibility(View.GONE);
			profileImageProgress.setVisibility(View.GONE);
			// With no profile, loading picks the searching message; otherwise the no-more-profiles
			// message is shown.
			if (loading) {
				showLoadingView();
			}
			else {
				cannotPlayNoMoreProfiles();
			}

		}
		else {

			titleView.setText(UserProfilePresenter.getProfileNameAndAge(profile));
			titleView.setVisibility(View.VISIBLE);

			subTitleView.setText(UserProfilePresenter.getProfileLocationAndDistance(profile));
			subTitleView.setVisibility(View.VISIBLE);

			profileImageView.setProfile(profile, profileImageProgress, ImageStyle.USER_PROFILE_BIG);
			profileImageView.setVisibility(View.VISIBLE);
			// The stub field is null after reset, so every use of it is guarded.
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}

			photosCountView.setText(String.valueOf(profile.getPhotoCount()));
			passionsCountView.setText(String.valueOf(profile.getNumberOfSharedPassions()));
			friendsCountView.setText(String.valueOf(profile.getFriendsCount()));
			countsView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Returns null until setDragHint has stored a hint in the tag.
	 */
	public Hint getDragHint() {
		Object tag = profileImageView.getTag();
		return (Hint) tag;
	}

	public void setDragHint(final Hint aDragHint, final float aDragDistance) {
		// An unchanged hint is skipped, but DRAGGING always runs so the fade follows each new
		// distance.
		if (aDragHint != getDragHint() || Hint.DRAGGING == aDragHint) {

			// The current hint is kept as the image view's tag
			profileImageView.setTag(aDragHint);

			int borderColor;
			int borderWidth;
			if (Hint.YES == aDragHint) {
				borderColor = greenColor;
				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				// Drag hint
				dragHintView.setText(R.string.passion_match_matches_drag_hint_yes);
				dragHintView.setVisibility(View.VISIBLE);
				setAlpha(dragHintView, 1f);
				// Darken
				profileImageView.darken();
			}
			else if (Hint.NO == aDragHint) {
				borderColor = redColor;
				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				// Drag hint
				dragHintView.setText(R.string.passion_match_matches_drag_hint_no);
				dragHintView.setVisibility(View.VISIBLE);
				setAlpha(dragHintView, 1f);
				// Darken
				profileImageView.darken();
			}
			else if (Hint.DRAGGING == aDragHint) {
				borderColor = orangeColor;
				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				// Drag hint
				dragHintView.setText(aDragDistance <= 0 ? R.string.passion_match_matches_drag_hint_no : R.string.passion_match_matches_drag_hint_yes);
				dragHintView.setVisibility(View.VISIBLE);
				// For example, a distance of 0.2 gives alpha 0.5 and a distance of -0.5 gives 0.2.
				// Anything beyond 0.7 in either direction is clamped to 0, so the text fades as
				// the drag grows.
				float value = 0.7f - Math.abs(aDragDistance);
				setAlpha(dragHintView, (value < 0) ? 0 : value);
				// Darken
				profileImageView.darken();
			}
			else {
				// ABORT lands here, and so does a null hint when a tag was already set.
				borderColor = orangeColor;
				borderWidth = ROUNDED_BORDER_WITH_NORMAL;
				// No drag hint
				dragHintView.setText("");
				dragHintView.setVisibility(View.INVISIBLE);
				setAlpha(dragHintView, 1f);
				// No Darken
				profileImageView.undarken();
			}

			profileImageView.setBorderColor(borderColor);
			profileImageView.setBorderWidth(borderWidth);
			// Forces a redraw so the new border colour and width appear.
			profileImageView.invalidate();

		}
	}

	// Delegates

	public void showLoadingView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			// The stub is made visible first because that inflates it, and updateEmptyView can
			// only find the inflated EmptyView afterwards. Zero and null mean there is no action
			// link.
			updateEmptyView(R.drawable.empty_searching, R.string.passion_match_loading_hint, 0, null);
		}
	}

	public void cannotPlayWithoutAProfilePhoto() {
		// Clearing the card first shows the no-more-profiles message, which the call below then
		// replaces.
		setProfile(null, false);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			updateEmptyView(R.drawable.empty_profile_photo, R.string.passion_match_profile_photo_required_to_play_hint, R.string.photo_upload_link,
					new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The pick starts only while the activity is still running, since the
							// click may come after the activity has finished.
							if (ActivityUtils.isActivityStillRunning(activity)) {
								PhotoAcquisitionHelper.pick(activity);
							}
						}
					});
		}
	}

	public void endOfPlayNeedSubscription() {
		setProfile(null, false);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			updateEmptyView(R.drawable.empty_double_linked_hearts, R.string.passion_match_subscription_required_to_extend_the_play_hint,
					R.string.passion_match_subscription_required_to_extend_the_play_action, new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							if (ActivityUtils.isActivityStillRunning(activity)) {
								final Intent intent = new Intent(context, CreditsDetailsFlirtPackagesActivity.class);
								intent.putExtra("interception_source", "passion_game");
								// The result returns to this activity's onActivityResult with
								// request code 601.
								activity.startActivityForResult(intent, 601);
							}
						}
					});
		}
	}

	private void cannotPlayNoMoreProfiles() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			updateEmptyView(R.drawable.empty_around_you, R.string.passion_match_empty_profiles_hint, 0, null);
		}
	}

	private EmptyView updateEmptyView(final int iconId, final int infoId, final int actionId, final View.OnClickListener handler) {
		// The view is looked up by the id of the inflated layout, not the stub's, so it is null
		// until the stub has been made visible. The local name hides the stub field.
		EmptyView emptyView = (EmptyView) ButterKnife.findById(root, R.id.passion_match_card_empty_view_import);
		if (emptyView != null) {
			emptyView.setIcon(iconId);
			emptyView.setTipText(infoId);
			// An actionId of 0 means no action text.
			if (actionId == 0) {
				emptyView.setActionText(null);
			}
			else {
				emptyView.setActionText(actionId);
			}
			// Called even with a null handler, so each message passes its own handler, or null, to
			// the view.
			emptyView.setOnActionClickListener(handler);
		}
		return emptyView;
	}

	// Utils

	private int getColor(final int colorId) {
		return context.getResources().getColor(colorId);
	}

	private void setAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT > 0) {
			// Sets the alpha at once through a zero-length nineoldandroids animation.
			ObjectAnimator.ofFloat(view, "alpha", alpha).setDuration(0).start();
		}
	}

}
