/*
 * Shows a user's profile screen: a background photo, a header of counters for passions, photos,
 * friends and info, a name and status summary, and a paged list of that user's posts. The profile
 * is taken from the intent extra or the "profile" argument and drawn at once in onViewCreated.
 * onResume then fetches the full detail, redraws the header and may reload page one of posts.
 * Later pages go from the adapter's PageLoader into loadActivities and back through addAll.
 * Results from child activities mark the data dirty so the next fetch skips the cache, and a block
 * result is posted on the event bus at the next resume.
 */
package com.solletor.android.ilove.feature.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.BottomActionBarHook;
import com.solletor.android.ilove.feature.blockages.BlockagesActivity;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.feature.profile.friends.FriendsActivity;
import com.solletor.android.ilove.feature.profile.info.ProfileInfoActivity;
import com.solletor.android.ilove.feature.profile.passions.PassionsActivity;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.BuildUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.squareup.otto.Subscribe;

public class ProfileActivityFragment extends ILoveFragment {

    /**
     * The three view fields below are filled by ProfileActivityFragment$$ViewInjector from these
     * layout ids.
     */
    @InjectView(R.id.profile_user_posts) ListView list;

    @InjectView(R.id.profile_user_image) ProfileImageView profileImageView;

    @InjectView(R.id.private_mode_indicator) View privateModeIndicatorView;

    @Inject private CurrentUser currentUser;

    /**
     * Set when a child activity reports a change; the next posts request then bypasses the cache
     * and the detail load may preload posts. loadActivities clears it when its request finishes,
     * whether or not it succeeded.
     */
    private boolean isDirty;
    private ViewGroup headerGroup, emptyViewGroup;
    private PostsAdapterEmptyViewWrapper adapter;

    /**
     * Shown as a temporary list header only while a first page loads into an empty adapter, unlike
     * pageLoaderFooterView, which stays as the list footer and tracks pagination.
     */
    private PageLoaderFooterView progressView;
    /**
     * profile starts out lazily read by getProfile and is later replaced by the fetched detail;
     * lastBlockedProfile holds a block result from onActivityResult until onResume posts it.
     */
    private UserProfile profile, lastBlockedProfile;
    /**
     * Null means the detail still has to be fetched; onResume checks it, and dirty results reset
     * it to force a refetch.
     */
    private UserProfileDetail profileDetail;
    private ProfileScrollListener scrollListener;
    private PageLoaderFooterView pageLoaderFooterView;
    private BottomActionBarHook bottomActionBarHook;

    @Subscribe
    public void onProfileChangedEvent(Events.ProfileChangedEvent event) {
        // Permalinks are compared ignoring case; a match forces page one of posts to reload.
        if (event.profile.getPermalink().equalsIgnoreCase(profile.getPermalink())) {
            reloadActivities(true);
        }
    }

    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {
        // Shows the bottom action bar once the list is scrolled to its end.
        if (event.isEnd()) {
            hookBottomActionBar().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the bar hook needs the injected list, initList adds the header and empty
        // groups that initViewGroups inflates, and initProfile fills views inside that header.
        hookBottomActionBar();
        initViewGroups();
        initList();
        initProfile(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the detail on first resume and again after a dirty result has cleared it.
        if (profileDetail == null) {
            loadProfile();
        }
        if (lastBlockedProfile != null) {
            // The blocked event is posted here rather than in onActivityResult; any exception is
            // ignored and the field is cleared in finally, so each block result is posted at most
            // once.
            try {
                bus.post(new Events.BlockedEvent(lastBlockedProfile));
            } catch (Exception e) {
                // ignore
            } finally {
                lastBlockedProfile = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item id is the string resource id itself, which onContextItemSelected matches on.
        menu.add(0, R.string.profile_menu_block, 0, R.string.profile_menu_block);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.string.profile_menu_block: {
            doShowBlockagesActivity();
            return true;
        }
        default: {
            return super.onContextItemSelected(item);
        }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; other result codes leave the state unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case Constants.BLOCK_REQUEST_CODE: {
                lastBlockedProfile = (UserProfile) data.getSerializableExtra("blocked");
                break;
            }
            case Constants.UPDATE_READY_REQUEST_CODE:
            case Constants.IS_DIRTY_REQUEST_CODE:
            case Constants.POST_DIRTY_REQUEST_CODE: {
                // Marking dirty and dropping the detail makes the next onResume refetch it, and
                // canPreLoadActivities then reloads posts without the cache.
                isDirty = true;
                profileDetail = null;
                break;
            }
            }
        }
    }

    @AnalyticsEvent(action = "Passions Icon Click", category = "Profile")
    public void onHeaderPassionsClick(View view) {
        startActivity(IntentUtils.newWithExtra(self(), PassionsActivity.class, getProfile()));
    }

    @AnalyticsEvent(action = "Info Icon Click", category = "Profile")
    public void onHeaderInfoClick(View view) {
        // Passes the detail, which is null until loaded unless the profile already is a detail,
        // together with the permalink; the IS_DIRTY request code lets changes made there trigger a
        // reload.
        Intent intent = IntentUtils.newWithExtra(self(), ProfileInfoActivity.class, getProfileDetail());
        intent.putExtra("permalink", getProfile().getPermalink());
        startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
    }

    @AnalyticsEvent(action = "Photos Icon Click", category = "Profile")
    public void onHeaderPhotosClick(View view) {
        browsePhotos();
    }

    @AnalyticsEvent(action = "Friends Icon Click", category = "Profile")
    public void onHeaderFriendsClick(View view) {
        startActivity(IntentUtils.newWithExtra(self(), FriendsActivity.class, getProfile()));
    }

    private void loadProfile() {
        currentUser.detailsOf(getProfile().getPermalink(), new AsyncCallback<UserProfileDetail>(self()) {
            @Override
            public void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            public void onSuccess(UserProfileDetail result) {
                // The result is ignored if the activity is finishing, since the views may be gone.
                if (!ActivityUtils.isActivityFinishing(ProfileActivityFragment.this.self())) {
                    // The detail is also a UserProfile, so it replaces the summary profile;
                    // initProfile(false) then redraws the background and header counters but not
                    // the summary.
                    profile = profileDetail = result;
                    initProfile(false);
                    if (canPreLoadActivities()) {
                        reloadActivities(true);
                    }
                }
            }

            @Override
            public void onFinally(boolean success) {
                // Hands the base callback whether the error was a blocked or missing profile, not
                // the success flag.
                super.onFinally(getException() instanceof ProfileBlockedException
                                || getException() instanceof ProfileNotFoundException);
            }
        });
    }

    private void initProfile(boolean full) {
        if (!ActivityUtils.isActivityFinishing(self())) {
            initBackgroundView();
            initHeaderView(full);
            // Only the first call from onViewCreated passes true, so the summary's listener and
            // context menu registration happen once.
            if (full) { // make sure to do it once only!
                initSummaryView();
            }
            syncEmptyViewGender();
        }
    }

    private void initBackgroundView() {
        ImageUtils.loadProfileImageInto(getProfile(), profileImageView, null, ImageStyle.PHOTO_GALLERY);
    }

    /**
     * Rebinds every header listener and counter on each call, since it runs both for the initial
     * profile and again for the fetched detail.
     */
    private void initHeaderView(boolean full) {
        headerGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browsePhotos();
            }
        });
        TextView numPassions = findViewInHeaderById(R.id.profile_activity_header_passions);
        numPassions.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(numPassions);
        numPassions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderPassionsClick(v);
            }
        });
        UserProfilePresenter.setSharedCounter(numPassions, getProfile().getPassionsCounter());

        TextView numPhotos = findViewInHeaderById(R.id.profile_activity_header_photos);
        numPhotos.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(numPhotos);
        numPhotos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHeaderPhotosClick(v);
            }
        });
        // A zero photo count shows blank on the first draw and "0" after the detail load; for
        // example, count 0 with full true gives "", with full false gives "0".
        numPhotos.setText(getProfile().getPhotoCount() == 0 && full ? "" : String.valueOf(getProfile().getPhotoCount()));

        TextView numFriends = findViewInHeaderById(R.id.profile_activity_header_friends);
        numFriends.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(numFriends);
        numFriends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHeaderFriendsClick(v);
            }
        });
        numFriends.setText(String.valueOf(getProfile().getFriendsCount()));
        // The friends counter is hidden when the count is zero.
        ViewUtils.setVisibleOrGone(numFriends, getProfile().getFriendsCount() > 0);

        TextView info = findViewInHeaderById(R.id.profile_activity_header_info);
        info.setBackgroundDrawable(new CircleHoloSelector(self()));
        FontUtils.useRobotoRegularFont(info);
        info.setText(R.string.profile_header_info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHeaderInfoClick(v);
            }
        });

        ImageView matches = findViewInHeaderById(R.id.profile_activity_header_matches);
        // The matches icon shows only for a matched profile that is not blocked.
        matches.setVisibility(getProfile().isMatched() ? getBlockedVisibility() : View.GONE);
    }

    private void initSummaryView() {
        TextView name = findViewInHeaderById(R.id.profile_user_name);
        UserProfilePresenter.setProfileName(name, getProfile());
        TextView summary = findViewInHeaderById(R.id.profile_user_tag);
        summary.setText(UserProfilePresenter.getProfileAgeLocationAndDistance(getProfile()));
        TextView lastSeen = findViewInHeaderById(R.id.profile_user_last_seen);
        UserProfilePresenter.setOnlineStatusVisible(lastSeen, getProfile());
        final ImageView overflowMenu = findViewInHeaderById(R.id.profile_activity_summary_overflow_menu);
        // A blocked profile gets no overflow listener and the icon is hidden.
        if (!isProfileBlocked()) {
            overflowMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Before Honeycomb the overflow opens the context menu registered below; later
                    // versions show a PopupMenu.
                    if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
                        getActivity().openContextMenu(overflowMenu);
                    } else {
                        showOverflowPopup(v);
                    }
                }
            });
            if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
                registerForContextMenu(overflowMenu);
            }
        }
        overflowMenu.setVisibility(isProfileBlocked() ? View.GONE : View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showOverflowPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(self(), v);
        popupMenu.getMenu().add(0, R.string.profile_menu_block, 0, R.string.profile_menu_block);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                doShowBlockagesActivity();
                return true;
            }
        });
        popupMenu.show();
    }

    private void syncEmptyViewGender() {
        getEmptyView().setGender(getProfile().getGender());
    }

    private EmptyView getEmptyView() {
        return (EmptyView) emptyViewGroup.findViewById(R.id.profile_user_posts_empty);
    }

    private void browsePhotos() {
        // Uses the profile picture id if there is one; otherwise uses the detail when it has
        // photos, still passing the profile's picture id; otherwise browses with no starting
        // picture.
        if (getProfile().hasProfilePicture()) {
            PhotoIntentHelper.browsePhotosOf(this, getProfile(), getProfile().getProfilePictureId());
        } else if (getProfileDetail() != null && getProfileDetail().getPhotoCount() > 0) {
            PhotoIntentHelper.browsePhotosOf(this, getProfileDetail(), getProfile().getProfilePictureId());
        } else {
            PhotoIntentHelper.browsePhotosOf(this, getProfile(), null);
        }
    }

    private void initViewGroups() {
        LayoutInflater inflater = LayoutInflater.from(self());
        // The list is passed as parent only to get matching layout params; the views are not
        // attached here.
        this.headerGroup = (ViewGroup) inflater.inflate(R.layout.profile_activity_header, list, false);
        this.emptyViewGroup = (ViewGroup) inflater.inflate(R.layout.profile_activity_empty_view, list, false);
        this.progressView = new PageLoaderFooterView(self());
        // The private mode indicator shows only while the browse-secretly preference is active.
        ViewUtils.setVisibleOrGone(privateModeIndicatorView, SharedPreferenceUtils.getBrowseSecretlyState(self()).isActive());
    }

    private void initList() {
        // Header, footer and adapter are added only while the list has none, so they are not added
        // twice.
        if (list.getAdapter() == null) {
            // The header is added as not selectable.
            list.addHeaderView(headerGroup, null, false);
            list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(getActivity(), true));
            adapter = new PostsAdapterEmptyViewWrapper(this, emptyViewGroup);
            adapter.setPageLoader(new PageLoader() {
                @Override
                public void loadPage(int pageNumber) {
                    loadActivities(pageNumber);
                }
            });
            list.setAdapter(adapter);
        }
    }

    private void hookScrollListener() {
        if (scrollListener == null) {
            // The scroll listener is created once and only reset on later reloads.
            list.setOnScrollListener(scrollListener = new ProfileScrollListener(self(), headerGroup, profileImageView));
        } else {
            scrollListener.reset();
        }
    }

    private void reloadActivities(boolean force) {
        hookScrollListener();
        // Loads page one when forced or when the adapter has no posts yet; otherwise existing
        // posts are kept.
        if ((adapter != null && adapter.isReallyEmpty()) || force) {
            loadActivities(1);
        }
    }

    private void loadActivities(final int pageNumber) {
        if (!ActivityUtils.isActivityFinishing(self())) {
            // noCache follows isDirty, so a request made after a child activity changed data skips
            // the cache.
            PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(pageNumber).noCache(isDirty);
            currentUser.posts(getProfile().getPermalink(), criteria, new ProgressUICallback<Posts>(getActivity()) {

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoadingProgress();
                }

                @Override
                public void onSuccess(Posts result) {
                    if (!ActivityUtils.isActivityFinishing(ProfileActivityFragment.this.self())) {
                        // The flag passed to addAll is true only for page one.
                        adapter.addAll(result, 1 == pageNumber ? true : false);
                        pageLoaderFooterView.onNewResult(result.getPagination());
                    }
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(getException() instanceof ProfileBlockedException
                                    || getException() instanceof ProfileNotFoundException);
                    hideLoadingProgress();
                    // Cleared after every request, so only the first request after a change
                    // bypasses the cache.
                    isDirty = false;
                }
            });
        }
    }

    private void showLoadingProgress() {
        if (!ActivityUtils.isActivityFinishing(self())) {
            emptyViewGroup.setVisibility(View.GONE);
            // The progress header is used only while nothing is listed, so later pages rely on the
            // footer instead.
            if (adapter.isReallyEmpty()) {
                try {
                    // Older ListView versions throw IllegalStateException when a header is added
                    // after the adapter is set; the failure is logged and the loading view is
                    // still shown.
                    list.addHeaderView(progressView);
                } catch (IllegalStateException ex) {
                    Log.w("iLOVE", "Adding progress view as header view failed!", ex);
                }
                progressView.showLoadingView();
            }
        }
    }

    private void hideLoadingProgress() {
        if (!ActivityUtils.isActivityFinishing(self())) {
            progressView.hideLoadingView();
            list.removeHeaderView(progressView);
        }
    }

    private <T> T findViewInHeaderById(int id) {
        // Unchecked cast: the caller's declared type decides the cast, so a wrong type fails with
        // ClassCastException at the assignment.
        return (T) headerGroup.findViewById(id);
    }

    private BottomActionBarHook hookBottomActionBar() {
        if (bottomActionBarHook == null) {
            // Attached lazily once and reused by the scroll-end handler.
            bottomActionBarHook = BottomActionBarHook.attach(getBottomActionBar(), list);
        }
        return bottomActionBarHook;
    }

    private ViewGroup getBottomActionBar() {
        return (ViewGroup) getActivity().findViewById(R.id.bottom_action_bar);
    }

    private int getBlockedVisibility() {
        return isProfileBlocked() ? View.GONE : View.VISIBLE;
    }

    private boolean isProfileBlocked() {
        return getProfile() != null && getProfile().isBlocked();
    }

    private UserProfile getProfile() {
        if (profile == null) {
            // The intent extra takes precedence over the "profile" argument; the result is cached,
            // so either source is read at most once unless profile is null.
            profile = (UserProfile) IntentUtils.getExtraFrom(getActivity().getIntent());
            if (profile == null) {
                profile = (UserProfile) getArguments().getSerializable("profile");
            }
        }
        return profile;
    }

    private UserProfileDetail getProfileDetail() {
        // A profile that already is a detail is reused, which lets the info screen open before the
        // fetch completes.
        if (profileDetail == null && getProfile() instanceof UserProfileDetail) {
            profileDetail = (UserProfileDetail) getProfile();
        }
        return profileDetail;
    }

    private boolean canPreLoadActivities() {
        // Preloads posts after the detail load when the arguments ask for it or after a dirty
        // result.
        return getArguments().getBoolean("preLoadActivities", false) || isDirty;
    }

    private void doShowBlockagesActivity() {
        Intent intent = IntentUtils.newWithExtra(self(), BlockagesActivity.class, getProfile());
        // The blocked profile comes back through onActivityResult under BLOCK_REQUEST_CODE.
        startActivityForResult(intent, Constants.BLOCK_REQUEST_CODE);
    }

}
