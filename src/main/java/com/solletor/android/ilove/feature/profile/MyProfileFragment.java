/*
 * Shows the signed-in user's profile as a list: a header with name, photo and counters, rows of
 * the user's posts loaded page by page, and a bottom action bar. onViewCreated builds the action
 * bar, the bar hook, the empty view and the list's header, footer and adapter. It then loads the
 * profile, and on success fills the header and loads posts page 1. An OK result from a child
 * activity clears the cached profile, so onResume reloads it, and forces a fresh fetch when no
 * "profile" extra came back. getProfile falls back to currentUser's cached profile, so setup can
 * read a profile before the load finishes.
 */
package com.solletor.android.ilove.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.BottomActionBarHook;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.feature.profile.friends.MyFriendsActivity;
import com.solletor.android.ilove.feature.profile.info.MyProfileInfoActivity;
import com.solletor.android.ilove.feature.profile.passions.MyPassionsActivity;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.squareup.otto.Subscribe;

@Analytics("MyProfile")
public class MyProfileFragment extends ILoveFragment {

	/**
	 * Records which header layout is inflated, so hasProfileImageChanged can tell when the photo
	 * state has flipped.
	 */
	enum HeaderViewType {
		WITH_PROFILE_IMAGE, WITHOUT_PROFILE_IMAGE
	}

	@Inject
	private CurrentUser currentUser;

	@InjectView(R.id.bottom_action_bar)
	ViewGroup bottomActionBar;
	private BottomActionBarHook bottomActionBarHook;

	@InjectView(R.id.my_profile_user_image)
	ProfileImageView profileImageView;
	@InjectView(R.id.my_profile_user_posts)
	ListView list;

	/**
	 * Set when a child activity returned OK without a "profile" extra. It becomes the force flag
	 * of the next load and is cleared after that load succeeds.
	 */
	private boolean isDirty;
	/**
	 * Null means stale: getProfile then falls back to currentUser.getMyProfile(), and onResume
	 * reloads.
	 */
	private MyProfile profile;
	private PageLoaderFooterView pageLoaderFooterView;

	/**
	 * Inflated once and handed to the adapter, which shows it as its only row when there are no
	 * posts.
	 */
	private ViewGroup emptyViewGroup;
	private ViewGroup headerGroup;
	private PostsAdapterEmptyViewWrapper adapter;
	/**
	 * Added as a list header only while the first page loads into an empty adapter.
	 */
	private PageLoaderFooterView progressView;
	private HeaderViewType headerViewType = HeaderViewType.WITH_PROFILE_IMAGE;

    /**
     * Only end-of-scroll events bring the bottom bar back. Other positions leave it as it is.
     */
    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {
        if (event.isEnd()) {
            hookBottomActionBar().show();
        }
    }

	@AnalyticsEvent(action = "Photo Upload Click", category = "My Profile")
	@OnClick(R.id.my_profile_camera_button_bar)
	public void onCameraClick(View cameraView) {
		doPhotoUpload();
	}

	@AnalyticsEvent(action = "Passions Icon Click", category = "Profile")
	public void onHeaderPassionsClick(View v) {
		startActivityForResult(
				IntentUtils.newWithExtra(self(), MyPassionsActivity.class,
						getProfile()), Constants.PASSIONS_DIRTY_REQUEST_CODE);
	}

	@AnalyticsEvent(action = "Info Icon Click", category = "Profile")
	public void onHeaderInfoClick(View v) {
		startActivityForResult(IntentUtils.newWithExtra(self(),
				MyProfileInfoActivity.class, getProfile()),
				204);
	}

	@AnalyticsEvent(action = "Photos Icon Click", category = "Profile")
	public void onHeaderPhotosClick(View v) {
		browsePhotos();
	}

	@AnalyticsEvent(action = "Friends Icon Click", category = "Profile")
	public void onHeaderFriendsClick(View v) {
		startActivityForResult(
				IntentUtils.newWithExtra(self(), MyFriendsActivity.class,
						getProfile()), Constants.FRIENDS_DIRTY_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_profile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: emptyViewGroup must exist before initEmptyView and initList use it.
		// initList needs the profile (via getProfile) to pick the header layout.
		super.onViewCreated(view, savedInstanceState);
		initActionBar();
		hookBottomActionBar();
		initViewGroups();
		initEmptyView();
		initList();
		loadProfile(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Profile is non-null here unless onActivityResult cleared it, so returning from a child
		// activity triggers the reload. Example: an upload returns OK with no extra, so isDirty is
		// true and loadProfile(true) runs.
		if (profile == null) {
			loadProfile(isDirty);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than OK change nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case Constants.PROFILE_UPDATED_REQUEST_CODE:
			case Constants.UPLOAD_READY_REQUEST_CODE:
			case Constants.UPDATE_READY_REQUEST_CODE:
			case Constants.IS_DIRTY_REQUEST_CODE:
			case Constants.POST_DIRTY_REQUEST_CODE:
			case Constants.PASSIONS_DIRTY_REQUEST_CODE:
				// With a "profile" extra the next load is unforced and may come from currentUser's
				// cache. Without it isDirty forces a fetch, and only a dirty reload lets
				// initProfile swap the header layout.
				if (data != null && data.hasExtra("profile")) {
					profile = null;
					isDirty = false;
				} else {
					profile = null;
					isDirty = true;
				}
				break;

			default:
				break;
			}
		}
	}

    /**
     * The picked media image is uploaded here after resume. Other request codes are only logged.
     */
    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        switch (event.getRequestCode()) {
            case Constants.MEDIA_IMAGE_REQUEST_CODE:
                PhotoAcquisitionHelper.upload(this, event.getData());
                break;
            default:
                Log.d("iLOVE", String.format("MyProfileFragment.onPostResumeActivityResult(%s)", event));
        }
    }

	private void initActionBar() {
		getSupportActionBar().setTitle(UserProfilePresenter
				.getProfileName(getProfile()));
	}

	/**
	 * Attaches the hook once and reuses it, so scroll events and setup share one instance.
	 */
	private BottomActionBarHook hookBottomActionBar() {
		if (bottomActionBarHook == null) {
			bottomActionBarHook = BottomActionBarHook.attach(bottomActionBar,
					list);
		}

		return bottomActionBarHook;
	}

	private void initViewGroups() {
		LayoutInflater inflater = LayoutInflater.from(self());
		// The list is passed only for layout params; false keeps the view unattached until the
		// adapter returns it.
		emptyViewGroup = (ViewGroup) inflater.inflate(
				R.layout.my_profile_activity_empty_view, list, false);
		progressView = new PageLoaderFooterView(self());
	}

	private void initEmptyView() {
		EmptyView emptyView = (EmptyView) emptyViewGroup
				.findViewById(R.id.my_profile_user_posts_empty);
		emptyView.setGender(getProfile().getGender());
	}

	private void initList() {
		// Guards against adding header and footer twice. ListView may reject header additions once
		// an adapter is set, which is why later additions catch IllegalStateException.
		if (list.getAdapter() == null) {
			// False makes the header non-selectable as a list item.
			list.addHeaderView(createHeaderViewGroup(), null, false);
			pageLoaderFooterView = new PageLoaderFooterView(getActivity(), true);
			list.addFooterView(pageLoaderFooterView);

			adapter = new PostsAdapterEmptyViewWrapper(this, emptyViewGroup);
			// Further pages are requested through this callback; each goes to loadActivities.
			adapter.setPageLoader(new PageLoader() {
				@Override
				public void loadPage(int pageNumber) {
					loadActivities(pageNumber);
				}
			});
			list.setAdapter(adapter);
		}
	}

	/**
	 * Drops any previous header, picks the layout by whether the profile has a picture, records
	 * that choice and rebinds the scroll listener to the new header. Every caller adds the
	 * returned group as a header.
	 */
	private ViewGroup createHeaderViewGroup() {
		LayoutInflater inflater = LayoutInflater.from(self());

		if (headerGroup != null) {
			list.removeHeaderView(headerGroup);
		}

		if (getProfile().hasProfilePicture()) {
			headerViewType = HeaderViewType.WITH_PROFILE_IMAGE;
			headerGroup = (ViewGroup) inflater.inflate(
					R.layout.my_profile_activity_header, list, false);
		} else {
			headerViewType = HeaderViewType.WITHOUT_PROFILE_IMAGE;
			headerGroup = (ViewGroup) inflater.inflate(
					R.layout.my_profile_activity_header_no_photo, list, false);
		}

		list.setOnScrollListener(new MyProfileScrollListener(self(),
				headerGroup, profileImageView));
		return headerGroup;
	}

	private void loadProfile(boolean force) {
		currentUser.myProfile(force,
				new ProgressIndeterminateCallback<MyProfile>(self()) {
					@Override
					public void onSuccess(MyProfile result) {
						// Results arriving after the activity has gone are ignored.
						if (ActivityUtils.isActivityStillRunning(self())) {
							profile = result;
							initProfile();
							loadActivities(1);

                            // Cleared only after initProfile, because initProfile reads it to
                            // decide whether to swap the header.
                            isDirty = false;

							bus.post(new Events.MyProfileLoadedEvent(result));
						}
					}
				});
	}

	/**
	 * Example: the header was inflated WITHOUT_PROFILE_IMAGE and a dirty reload brings a profile
	 * with a picture. The old header is removed and the photo layout added. The three init steps
	 * then fill whichever header is current.
	 */
	private void initProfile() {
		if (isDirty) {
			if (hasProfileImageChanged()) {
				list.removeHeaderView(headerGroup);
				try {
					list.addHeaderView(createHeaderViewGroup(), null, false);
				} catch (IllegalStateException ex) {
					Log.w("iLOVE", "Adding profile header view failed!", ex);
				}
			}
		}

		initBackgroundView();
		initHeaderView();
		initSummaryView();
	}

	private boolean hasProfileImageChanged() {
		// True when the recorded layout disagrees with the profile's current picture state.
		return (HeaderViewType.WITH_PROFILE_IMAGE == headerViewType && !getProfile()
				.hasProfilePicture())
				|| (HeaderViewType.WITHOUT_PROFILE_IMAGE == headerViewType && getProfile()
						.hasProfilePicture());
	}

	private void initBackgroundView() {
		ImageUtils.loadProfileImageInto(getProfile(), profileImageView, null,
				ImageStyle.PHOTO_GALLERY);
	}

	private void initHeaderView() {

		// Tapping the header browses photos when there is a picture, otherwise starts an upload.
		headerGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getProfile().hasProfilePicture()) {
					browsePhotos();
				} else {
					doPhotoUpload();
				}
			}

		});

		// Every id looked up here must exist in both header layouts, since either may be inflated.
		// A missing one yields null and the next call throws.
		TextView noPhotoNoticeView = (TextView) findViewInHeaderById(R.id.my_profile_user_profile_image_upload_notice);
		FontUtils.useRobotoLightFont(noPhotoNoticeView);

		TextView passionsCounter = (TextView) findViewInHeaderById(R.id.my_profile_activity_header_passions);
		passionsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
		FontUtils.useRobotoRegularFont(passionsCounter);
		passionsCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHeaderPassionsClick(v);
			}
		});
		// Passions use the presenter's counter formatting; photos and friends below show the raw
		// count.
		UserProfilePresenter.setSharedCounter(passionsCounter, getProfile().getPassionsCounter());

		TextView photosCounter = (TextView) findViewInHeaderById(R.id.my_profile_activity_header_photos);
		photosCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
		FontUtils.useRobotoRegularFont(photosCounter);
		photosCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHeaderPhotosClick(v);
			}
		});
		// String.valueOf is needed: setText with an int would treat the count as a string resource
		// id.
		photosCounter.setText(String.valueOf(getProfile().getPhotoCount()));

		TextView friendsCounter = (TextView) findViewInHeaderById(R.id.my_profile_activity_header_friends);
		friendsCounter.setBackgroundDrawable(new CircleHoloSelector(self()));
		FontUtils.useRobotoRegularFont(friendsCounter);
		friendsCounter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onHeaderFriendsClick(v);
			}
		});
		friendsCounter.setText(String.valueOf(getProfile().getFriendsCount()));

		TextView infoView = (TextView) findViewInHeaderById(R.id.my_profile_activity_header_info);
		infoView.setBackgroundDrawable(new CircleHoloSelector(self()));
		FontUtils.useRobotoRegularFont(infoView);
		infoView.setText(R.string.profile_header_info);
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeaderInfoClick(v);
			}
		});
	}

	private void initSummaryView() {
		TextView profileUsername = (TextView) findViewInHeaderById(R.id.profile_user_name);
		profileUsername.setText(UserProfilePresenter
				.getProfileName(getProfile()));

		TextView profileUserTag = (TextView) findViewInHeaderById(R.id.profile_user_tag);
		profileUserTag
				.setText(UserProfilePresenter
						.getProfileAgeLocationAndDistance(getProfile()));

		TextView lastSeenView = (TextView) findViewInHeaderById(R.id.profile_user_last_seen);
		UserProfilePresenter.setOnlineStatusVisible(lastSeenView, getProfile());
	}

	private void browsePhotos() {
		PhotoIntentHelper.browseYourPhotos(this, getProfile());
	}

	/**
	 * Page 1 replaces the adapter's posts; later pages append. Example: loadActivities(1) calls
	 * addAll(result, true); page 2 calls addAll(result, false). The footer is updated from each
	 * result's pagination.
	 */
	private void loadActivities(final int pageNumber) {
		PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(
				pageNumber);
		currentUser.posts(getProfile().getPermalink(), criteria,
				new ProgressIndeterminateCallback<Posts>(getActivity()) {
					@Override
					public void onPreExecute() {
						super.onPreExecute();
						if (ActivityUtils.isActivityStillRunning(self())) {
							showLoadingProgress();
						}
					}

					@Override
					public void onSuccess(Posts result) {
						if (ActivityUtils.isActivityStillRunning(self())) {
							adapter.addAll(result,
									(1 == pageNumber ? true : false));
							pageLoaderFooterView.onNewResult(result
									.getPagination());
						}
					}

					@Override
					public void onFinally(boolean success) {
						// Runs on success and on failure, so the progress header is removed either
						// way.
						super.onFinally(success);
						if (ActivityUtils.isActivityStillRunning(self())) {
							hideLoadingProgress();
						}
					}
				});
	}

	/**
	 * The empty view is hidden while loading. The progress header appears only when no real posts
	 * are shown, so page 2 and later don't show it.
	 */
	private void showLoadingProgress() {
		emptyViewGroup.setVisibility(View.GONE);

		if (adapter.isReallyEmpty()) {
			progressView.showLoadingView();
			try {
				list.addHeaderView(progressView);
			} catch (IllegalStateException ex) {
				Log.w("iLOVE", "Adding progress view as header view failed!", ex);
			}
		}
	}

	private void hideLoadingProgress() {
		progressView.hideLoadingView();
		// Called even when the progress view was never added, as after a later page.
		list.removeHeaderView(progressView);
	}

	private void doPhotoUpload() {
		PhotoAcquisitionHelper.pick(self());
	}

	/**
	 * The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T> T findViewInHeaderById(int id) {
		return (T) headerGroup.findViewById(id);
	}

	private MyProfile getProfile() {
		if (profile == null) {
			profile = currentUser.getMyProfile();
		}
		return profile;
	}

}
