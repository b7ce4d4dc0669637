package com.solletor.android.ilove.feature.passionmatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.InjectView;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.google.inject.Inject;
import com.nineoldandroids.view.ViewHelper;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfiles;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchResults;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The passion-match card game. One profile at a time is shown on a card: dragged (or sent with the
 * buttons) to the right it is liked, to the left it is not; a tap turns the card over to show the
 * photos, passions and friends the player shares with it. A like given back is a match. The
 * answers go to the server in batches, together with the request for more profiles.
 */
@Analytics("PassionMatch")
public class PassionMatchFragment extends ILoveFragment implements View.OnClickListener {

	/**
	 * Part of the card width the card must be dragged to answer.
	 */
	private static final float ANSWER_DRAG_DISTANCE = 0.4f;

	@InjectView(R.id.passion_match_fragment_card_front) View frontCardView;
	@InjectView(R.id.passion_match_fragment_card_back) View backCardView;
	@InjectView(R.id.passion_match_fragment_no) Button noButton;
	@InjectView(R.id.passion_match_fragment_flip) Button flipButton;
	@InjectView(R.id.passion_match_fragment_yes) Button yesButton;

	@Inject
	private CurrentUser currentUser;

	private PassionMatchCardViewHolder cardHolder;
	private PassionMatchBackCardViewHolder backCardHolder;

	private PassionMatchProfiles profiles;
	private PassionMatchResults results = new PassionMatchResults();
	private PassionMatchProfileDetails details;

	private boolean loading;
	private boolean fetching;
	private boolean endOfPlay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.passion_match_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getSupportActionBar().setTitle(R.string.passion_match_fragment_title);

		cardHolder = new PassionMatchCardViewHolder(getActivity(), frontCardView);
		backCardHolder = new PassionMatchBackCardViewHolder(getActivity(), backCardView);

		frontCardView.setOnTouchListener(new CardDragListener());
		backCardView.setOnClickListener(this);
		noButton.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		showFront();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A game with nothing left to show (or never started) starts again, so coming back after
		// uploading a photo or after a while brings new profiles.
		if (!loading && !fetching && (profiles == null || (cardHolder.getProfile() == null && !endOfPlay))) {
			startGame();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The answers not sent yet are not lost when the player leaves.
		if (!results.isEmpty()) {
			sendResults(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.passion_match_fragment_no:
				answer(false);
				break;
			case R.id.passion_match_fragment_yes:
				answer(true);
				break;
			case R.id.passion_match_fragment_flip:
			case R.id.passion_match_fragment_card_back:
				flip();
				break;
			default:
				break;
		}
	}

	/**
	 * A flirt package bought from the end-of-play card (601) extends the play.
	 */
	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		if (Constants.SUBSCRIPTION_PURCHASE_REQUEST_CODE == event.getRequestCode()) {
			profiles = null;
			endOfPlay = false;
			startGame();
		}
	}

	/**
	 * Playing needs a profile photo; my profile is read again first, since a photo may have just
	 * been uploaded.
	 */
	private void startGame() {
		loading = true;
		cardHolder.setProfile(null, true);
		backCardHolder.setProfile(null, null);
		currentUser.myProfile(false, new ProgressIndeterminateCallback<MyProfile>(self()) {
			@Override
			public void onSuccess(MyProfile myProfile) {
				if (!isAdded()) {
					loading = false;
				} else if (myProfile.hasProfilePicture()) {
					loadProfiles();
				} else {
					loading = false;
					cardHolder.cannotPlayWithoutAProfilePhoto();
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				if (!success) {
					loading = false;
				}
			}
		});
	}

	private void loadProfiles() {
		currentUser.passionMatchProfiles(new ProgressIndeterminateCallback<PassionMatchProfiles>(self()) {
			@Override
			public void onSuccess(PassionMatchProfiles result) {
				if (isAdded()) {
					profiles = result;
					endOfPlay = false;
					showNextProfile();
				}
			}

			@Override
			public void onException(Exception ex) {
				if (ex instanceof UnprocessableEntityException) {
					setException(ex);
					endOfPlay();
				} else {
					super.onException(ex);
				}
			}

			@Override
			public void onFinally(boolean success) {
				loading = false;
				// A refusal was answered with the end-of-play card.
				if (!(getException() instanceof UnprocessableEntityException)) {
					super.onFinally(success);
				}
			}
		});
	}

	/**
	 * Puts the next queued profile on the card: with none left, the card tells that more are on
	 * their way, that the play needs a flirt package to go on, or that nobody is left.
	 */
	private void showNextProfile() {
		PassionMatchProfile next = profiles.pop();
		details = null;
		showFront();
		if (next != null) {
			cardHolder.setProfile(next, false);
		} else if (endOfPlay || isConstraintsReached()) {
			endOfPlay = true;
			cardHolder.endOfPlayNeedSubscription();
		}
		backCardHolder.setProfile(next, null);

		// The answers go with a request for more profiles when the queue runs low, or when it is
		// empty and answers are waiting.
		if (profiles.shouldFetchNewProfiles() || (next == null && !fetching && !endOfPlay && !results.isEmpty())) {
			sendResults(true);
		}
		if (next == null && !endOfPlay) {
			cardHolder.setProfile(null, fetching);
		}
	}

	private boolean isConstraintsReached() {
		Integer remaining = profiles.getConstraintsRemaining();
		return remaining != null && remaining <= 0;
	}

	private void endOfPlay() {
		endOfPlay = true;
		if (cardHolder.getProfile() == null) {
			cardHolder.endOfPlayNeedSubscription();
		}
	}

	@AnalyticsEvent(action = "Answer", category = "Passion Match")
	private void answer(boolean like) {
		PassionMatchProfile profile = cardHolder.getProfile();
		if (profile == null) {
			return;
		}
		if (like) {
			// A like given to a profile that liked me first is a match: it is told at once, to me
			// and, through the server, to the other member.
			if (results.addLikes(profile)) {
				new PassionMatchMatchesDialog(getActivity(), currentUser.getMyProfile(), profile, true).show();
				sendResults(false);
			}
		} else {
			results.addDislikes(profile);
		}
		showNextProfile();
	}

	/**
	 * Sends the answers given since the last call; with more, it also asks for profiles besides
	 * those still queued and the one on the card.
	 */
	private void sendResults(final boolean more) {
		final PassionMatchResults sentResults = results;
		results = new PassionMatchResults();

		List<PassionMatchProfile> excludes = null;
		if (more) {
			fetching = true;
			excludes = new ArrayList<PassionMatchProfile>(profiles.getProfiles());
			if (cardHolder.getProfile() != null) {
				excludes.add(cardHolder.getProfile());
			}
		}

		currentUser.passionMatchSendResults(sentResults, more, excludes, new ProgressUICallback<PassionMatchProfiles>(getActivity()) {
			@Override
			public void onSuccess(PassionMatchProfiles newProfiles) {
				if (more && isAdded() && profiles != null) {
					profiles.add(false, newProfiles);
					if (cardHolder.getProfile() == null && !endOfPlay) {
						fetching = false;
						showNextProfile();
					}
				}
			}

			@Override
			public void onException(Exception ex) {
				if (ex instanceof UnprocessableEntityException) {
					setException(ex);
					if (isAdded()) {
						endOfPlay();
					}
				} else {
					super.onException(ex);
				}
			}

			@Override
			public void onFinally(boolean success) {
				if (more) {
					fetching = false;
					// Still waiting on the card: nothing more came.
					if (isAdded() && profiles != null && cardHolder.getProfile() == null && !endOfPlay && !loading) {
						cardHolder.setProfile(null, false);
					}
				}
				if (!(getException() instanceof UnprocessableEntityException)) {
					super.onFinally(success);
				}
			}
		});
	}

	private void flip() {
		if (backCardView.getVisibility() == View.VISIBLE) {
			showFront();
		} else if (cardHolder.getProfile() != null) {
			showBack();
		}
	}

	private void showFront() {
		backCardView.setVisibility(View.GONE);
		frontCardView.setVisibility(View.VISIBLE);
	}

	private void showBack() {
		final PassionMatchProfile profile = cardHolder.getProfile();
		frontCardView.setVisibility(View.GONE);
		backCardView.setVisibility(View.VISIBLE);
		backCardHolder.setProfile(profile, details);
		if (details == null) {
			currentUser.passionMatchProfileDetails(profile.getPermalink(), new ProgressIndeterminateCallback<PassionMatchProfileDetails>(self()) {
				@Override
				public void onSuccess(PassionMatchProfileDetails result) {
					// The card may show somebody else by now.
					if (isAdded() && profile == cardHolder.getProfile()) {
						details = result;
						backCardHolder.setProfile(profile, details);
					}
				}
			});
		}
	}

	/**
	 * Drags the front card sideways; let go far enough, it answers, otherwise it comes back. A tap
	 * without a drag turns the card over.
	 */
	private class CardDragListener implements View.OnTouchListener {

		private float downX;
		private boolean dragging;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (cardHolder.getProfile() == null) {
				return false;
			}
			float dragX = event.getRawX() - downX;
			float distance = view.getWidth() > 0 ? dragX / view.getWidth() : 0;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(dragX) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
						dragging = true;
					}
					if (dragging) {
						ViewHelper.setTranslationX(view, dragX);
						cardHolder.setDragHint(getHint(distance), distance);
					}
					break;
				case MotionEvent.ACTION_UP:
					ViewHelper.setTranslationX(view, 0);
					if (!dragging) {
						flip();
					} else if (distance >= ANSWER_DRAG_DISTANCE) {
						answer(true);
					} else if (distance <= -ANSWER_DRAG_DISTANCE) {
						answer(false);
					} else {
						cardHolder.setDragHint(PassionMatchCardViewHolder.Hint.ABORT, 0);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					ViewHelper.setTranslationX(view, 0);
					cardHolder.setDragHint(PassionMatchCardViewHolder.Hint.ABORT, 0);
					break;
				default:
					break;
			}
			return true;
		}

		private PassionMatchCardViewHolder.Hint getHint(float distance) {
			PassionMatchCardViewHolder.Hint hint;
			if (distance >= ANSWER_DRAG_DISTANCE) {
				hint = PassionMatchCardViewHolder.Hint.YES;
			} else if (distance <= -ANSWER_DRAG_DISTANCE) {
				hint = PassionMatchCardViewHolder.Hint.NO;
			} else {
				hint = PassionMatchCardViewHolder.Hint.DRAGGING;
			}
			return hint;
		}
	}
}
