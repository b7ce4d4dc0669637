/*
 * Supplies one ProfileActivityFragment per profile to a ViewPager and grows the list as the user
 * swipes toward its end. The constructor seeds the list from the launching Intent and takes the
 * page loader from it when present. getItem checks shouldLoadMorePage on each page request and may
 * start loadNextPage. Its callback sets loading, appends unseen profiles, updates moreData from
 * the pagination and posts start and end events on the app Bus. Without a loader, moreData stays
 * false and no further page is ever requested.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.ui.loader.PageLoaderEvents;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    public static final String EXTRAS_PROFILES = "profiles";

    public static final String EXTRAS_PROFILE_PAGE_LOADER = "profilePageLoader";

    /**
     * How many pages from the end the next page starts loading.
     */
    private static final int PAGE_COUNT_OFFSET = 2;

    private final List<UserProfile> profiles = new ArrayList<UserProfile>();

    private ProfilePageLoader loader;

    /**
     * Becomes true only through setLoader or a loaded page's pagination.
     */
    private boolean moreData = false;
    /**
     * True from onPreExecute until onFinally, which keeps shouldLoadMorePage from starting a
     * second concurrent load.
     */
    private boolean loading;
    /**
     * Cleared in getItem after the first fragment is built, so only that one is flagged by it.
     */
    private boolean firstDisplayedProfile = true;

    private Bus bus;

    private final Context context;

    public ProfilePagerAdapter(SherlockFragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity;

        Intent intent = activity.getIntent();
        // A profile list takes priority; otherwise the intent is expected to carry a single
        // profile.
        if (intent.hasExtra(EXTRAS_PROFILES)) {
            UserProfiles newProfiles = (UserProfiles) intent.getSerializableExtra(EXTRAS_PROFILES);
            profiles.addAll(newProfiles.getUserProfiles());
        } else {
            UserProfile profile = (UserProfile) IntentUtils.getExtraFrom(intent);
            profiles.add(profile);
        }

        if (intent.hasExtra(EXTRAS_PROFILE_PAGE_LOADER)) {
            setLoader((ProfilePageLoader) intent.getSerializableExtra(EXTRAS_PROFILE_PAGE_LOADER));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Matching by id keeps a profile still in the list at its current index after
        // notifyDataSetChanged; anything else gets POSITION_NONE and its page is rebuilt.
        if (object instanceof UserProfile) {
            UserProfile userProfile = (UserProfile) object;
            for (int i = 0; i < profiles.size(); i++) {
                if (userProfile.getId().equals(profiles.get(i).getId())) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    public void remove(UserProfile profile) {
        // List.remove relies on UserProfile.equals; notifying makes the pager query positions
        // again.
        profiles.remove(profile);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Fragment getItem(final int position) {

        if (shouldLoadMorePage(position)) {
            loadNextPage();
        }

        ProfileActivityFragment result = new ProfileActivityFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("profile", profiles.get(position));
        arguments.putInt("position", position);
        // Preloading is asked for on the very first page built and on any page built while a load
        // is running.
        arguments.putBoolean("preLoadActivities", firstDisplayedProfile || loading);
        firstDisplayedProfile = false;

        result.setArguments(arguments);
        return result;
    }

    public UserProfile getProfile(int position) {
        // Gives null for an empty list or a position at or past the end instead of throwing.
        if (profiles.isEmpty() || position >= profiles.size()) {
            return null;
        } else {
            return profiles.get(position);
        }
    }

    public void setLoader(ProfilePageLoader loader) {
        this.loader = loader;
        this.moreData = loader.hasMoreData();
    }

    public boolean shouldLoadMorePage(int position) {
        // Example: with 10 profiles the threshold is 8, so building page 8 or 9 triggers a load;
        // with one profile the threshold is -1 and any page does.
        boolean scrollRangeReached = position >= (getCount() - PAGE_COUNT_OFFSET);
        return scrollRangeReached && !loading && moreData;
    }

    public void loadNextPage() {

        // Reached only by a direct call without a loader; getItem calls this only when moreData is
        // true, which needs a loader.
        if (loader == null) {
            throw new NullPointerException("ProfilePageLoader cannot be null on ProfilePagerAdapter!");
        }

        loader.loadPage(context, new AsyncCallback<UserProfiles>(context) {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                notifyPageLoading();
            }

            @Override
            public void onSuccess(UserProfiles result) {
                super.onSuccess(result);
                for (UserProfile newProfile : result.getUserProfiles()) {
                    // contains uses equals, so profiles already present from an earlier page are
                    // not added twice.
                    if (!profiles.contains(newProfile)) {
                        profiles.add(newProfile);
                    }
                }
                notifyDataSetChanged();
                notifyPageLoaded(result.getPagination());
            }

            @Override
            public void onFinally() {
                super.onFinally();
                // loading is cleared only here, not in onSuccess, so it is released in onFinally
                // whatever onSuccess did.
                notifyPageLoaded();
            }

        });
    }

    public void notifyPageLoading() {
        loading = true;
        getBus().post(new PageLoaderEvents.LoadStartedEvent());
    }

    public void notifyPageLoaded(Pagination pagination) {
        // Only records whether more pages exist; the no-argument overload clears loading and posts
        // the end event.
        moreData = pagination.hasMoreData();
    }

    public void notifyPageLoaded() {
        loading = false;
        getBus().post(new PageLoaderEvents.LoadEndedEvent());
    }

    private Bus getBus() {
        if (bus == null) {
            bus = ApplicationUtils.getBus(context);
        }
        return bus;
    }

}
