/*
 * Base fragment that shows user profiles in a pull-to-refresh grid and leaves the fetching to an
 * injected PageLoader. onViewCreated builds the adapter and attaches it to the grid. Adapter page
 * requests and pull-down refreshes both show the grid's refresh indicator and then go to
 * pageLoader. Callers push results in with addAll and stop the indicator with onRefreshComplete.
 * Column count and width are worked out from the display on creation and on every configuration
 * change, and the column width is also passed to the adapter as the image width. Tapping a cell
 * opens the profile scroller with the whole loaded list and profilePageLoader.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.InjectView;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.feature.profile.ProfilePageLoader;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

public abstract class UserProfilesListBaseFragment extends ILoveFragment {

    @InjectView(android.R.id.empty)             EmptyView emptyViewList;
    @InjectView(R.id.list_of_profiles)          UserProfilesPaginatedGridView listOfProfiles;

    /**
     * Built in onViewCreated through buildAdapter and null before that; isInitialLoad checks for
     * this, but isEmpty and addAll must only be called after onViewCreated.
     */
    protected UserProfilesAdapter adapter;

    private PageLoader pageLoader;
    private ProfilePageLoader profilePageLoader;

    /**
     * Cleared by the first addAll call, even one that adds no profiles, so isInitialLoad turns
     * false once any result has arrived.
     */
    private boolean initialLoad = true;

    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = buildAdapter(getActivity());
        // Adapter page requests turn on the grid's refresh indicator before delegating, so
        // pageLoader must be set before the adapter asks for a page.
        adapter.setPageLoader(new PageLoader() {
            @Override public void loadPage(int page) {
                listOfProfiles.onRefreshRequested();
                pageLoader.loadPage(page); // delegating
            }
        });
        listOfProfiles.setAdapter(adapter);
        // Needs the adapter to exist already, because the column width is pushed to it.
        updateGridConfiguration();
        listOfProfiles.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                listOfProfiles.onRefreshRequested();
                // Pull-down always reloads from page 1 rather than the next page.
                pageLoader.loadPage(1);
            }
            @Override public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // IGNORE
            }
        });
        listOfProfiles.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AnalyticsEvent(action = "Click into Profile", category = "User")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfile userProfile = adapter.getItem(position);
                // getItem may return null for a position, and the tap is then ignored.
                if (userProfile != null) {
                    ProfileIntentHelper.doShowScrollerUsersForResult(getActivity(), userProfile, adapter.getProfiles(), profilePageLoader, position, Constants.PROFILE_UPDATED_REQUEST_CODE);
                }
            }
        });
        setEmptyView(emptyViewList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridConfiguration();
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        listOfProfiles.setMode(mode);
    }

    /**
     * May be set only once; a second call throws even if it passes the same loader.
     */
    public void setPageLoader(PageLoader pageLoader) {
        if (this.pageLoader != null) {
            throw new IllegalArgumentException("Loader already set!");
        }
        this.pageLoader = pageLoader;
    }

    public void setProfilePageLoader(ProfilePageLoader profilePageLoader) {
        this.profilePageLoader = profilePageLoader;
    }

    public void setEmptyView(View emptyView) {
        listOfProfiles.getRefreshableView().setEmptyView(emptyView);
        // Registering the view lets the grid show it while the adapter is empty, which it is at
        // this point. Hiding it straight after keeps it off screen until the grid checks for
        // emptiness again after a data change.
        emptyView.setVisibility(View.INVISIBLE);
    }

    public EmptyView getEmptyView() {
        return emptyViewList;
    }

    public void onRefreshComplete() {
        listOfProfiles.onRefreshComplete();
    }

    public UserProfilesAdapter getAdapter() {
        return adapter;
    }

    public boolean isInitialLoad() {
        // True only after onViewCreated, while nothing is loaded and addAll has never run.
        return adapter != null && isEmpty() && initialLoad;
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * With clear set, the current list is replaced, as for a refresh from page 1; otherwise the
     * profiles are appended, as for a following page.
     */
    public void addAll(UserProfiles profiles, boolean clear) {
        initialLoad = false;
        if (clear) {
            adapter.clear();
        }
        adapter.addAll(profiles);
    }

    /**
     * Hook for subclasses that need a different adapter; it is called on each onViewCreated.
     */
    protected UserProfilesAdapter buildAdapter(Activity activity) {
        return new UserProfilesAdapter(activity);
    }

    private void updateGridConfiguration() {
        int columns = getBestColumnCount();
        // Integer division, e.g. a width of 1080 px over 2 columns gives 540 px per column.
        int columnWidth = getDisplayWidth() / columns;

        listOfProfiles.setNumColumns(columns);
        listOfProfiles.setColumnWidth(columnWidth);
        adapter.setImageWidth(columnWidth);
    }

    /**
     * Tablets choose by width in any orientation: over 1200 px gives 4, over 720 px gives 3, and
     * anything smaller gives 2. Phones always get 2 in portrait. In landscape a phone gets 4 above
     * 1280 px, 3 from 800 to 1280 px and 2 below that, so a 1280 px landscape phone gets 3. The
     * starting value of 4 is replaced on every branch.
     */
    private int getBestColumnCount() {
        int bestColumnCount = 4;
        int displayWidth = getDisplayWidth();
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // Rotations 0 and 180 count as portrait, and 90 and 270 as landscape; only the phone
        // branch uses this.
        boolean isPortrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        if (ApplicationUtils.isTablet(getActivity())) {
            if (displayWidth > 1200) {
                bestColumnCount = 4;
            } else if (displayWidth > 720) {
                bestColumnCount = 3;
            } else {
                bestColumnCount = 2;
            }
        } else {
            if (isPortrait) {
                bestColumnCount = 2; // For phones keep 2 photos per row in portrait
            } else if (displayWidth > 1280) {
                bestColumnCount = 4;
            } else if (displayWidth >= 800) {
                bestColumnCount = 3;
            } else {
                bestColumnCount = 2;
            }
        }
        return bestColumnCount;
    }

    /**
     * Get the current device width using the method {@see Display#getWidth()}.
     *
     * @return the current device width
     */
    @SuppressWarnings("deprecation")
    private int getDisplayWidth() {
        // Width in pixels of the default display in its current rotation, so the value changes
        // when the device turns.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        return display.getWidth();  // deprecated
    }

}
