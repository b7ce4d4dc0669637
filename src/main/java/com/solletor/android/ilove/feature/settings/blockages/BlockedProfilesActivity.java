/*
 * Lists the user's blocked profiles page by page and lets the user unblock them or open a profile.
 * onResume loads page 1 when the adapter holds nothing. Later pages are requested through the
 * adapter's PageLoader, and pull-down refresh reloads page 1. Every load goes through
 * searchBlockages, which appends results, or replaces them when the page is 1. Unblocks reach this
 * class as Otto events in two ways: a row's unblock tap posts an UnblockEvent, and a profile
 * opened for result can report an unblocked profile back. In both cases the adapter drops the
 * profile.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

@Analytics("Settings/BlockedProfiles")
public class BlockedProfilesActivity extends ILoveFragmentActivity {

    @Inject
    private CurrentUser currentUser;

    @InjectView(R.id.settings_blocked_profiles_list)
    PullableListView list;

    @InjectView(android.R.id.empty)
    EmptyView emptyViewList;

    private BlockedProfilesAdapter adapter;
    private PageLoaderFooterView pageLoaderFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_blockedprofiles);
        initActionBar();
        // initList runs in onCreate, so the adapter exists before onResume reads its count.
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty adapter means nothing has loaded yet or every profile was removed; in either
        // case page 1 is fetched again with the indeterminate progress.
        if (adapter.getCount() == 0) {
            searchBlockages(1, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Subscribe
    public void onUnblockEvent(Events.UnblockEvent event) {
        final UserProfile profile = event.profile;
        // The unblock request is for the profile carried by the event, which the row holder took
        // from the row it was bound to.
        currentUser.unblock(profile, new ProgressIndeterminateCallback<Boolean>(BlockedProfilesActivity.this) {

            // This override only delegates to the superclass; its only addition is the analytics
            // annotation for the unblock action.
            @Override
            @AnalyticsEvent(action="Unblock", category="Profile")
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onSuccess(Boolean result) {
                // Marks the profile object as unblocked, then removes it from the list and names
                // it in a toast.
                profile.setBlocked(false);
                adapter.remove(profile);

                ILoveToast.makeText(self(), String.format(getString(R.string.unblocked_successfull), profile.getUsername())).show();

            }
        });
    }

    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        int requestCode = event.getRequestCode();
        switch (requestCode) {
            case Constants.BLOCK_REQUEST_CODE:
                Intent data = event.getData();
                // Only a profile found under the "unblocked" extra is removed; the removal goes
                // through List.remove, so it finds the listed entry through UserProfile.equals.
                UserProfile unblockedProfile = (UserProfile) data.getSerializableExtra("unblocked");
                if (unblockedProfile != null) {
                    adapter.remove(unblockedProfile);
                }
                break;
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.blocked_profiles);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initList() {
        adapter = new BlockedProfilesAdapter(BlockedProfilesActivity.this);
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int pageNumber) {
                searchBlockages(pageNumber, false);
            }
        });
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refresh reloads page 1, which replaces the current entries once the
                // result arrives.
                searchBlockages(1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
        });
        list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies the first list position
                UserProfile selectedProfile = adapter.getProfile(position-1);
                // getProfile returns null for positions past the data, such as the footer row, so
                // those clicks are ignored.
                if (selectedProfile != null) {
                    // The profile is opened for result with BLOCK_REQUEST_CODE, so an unblock made
                    // there comes back through onPostResumeActivityResult.
                    ProfileIntentHelper.doShowUserForResult(self(), selectedProfile, Constants.BLOCK_REQUEST_CODE);
                }
            }
        });
        list.setEmptyView(emptyViewList);
        // The footer is kept in a field so that searchBlockages can hand it the pagination of each
        // page.
        list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
    }

    private void searchBlockages(final int pageNumber, final boolean showIndeterminateProgress) {
        BlockagesCriteria criteria = BlockagesCriteria.newCriteria()
                .startingAtPage(pageNumber);

        currentUser.blockages(criteria, new ProgressIndeterminateCallback<UserProfiles>(BlockedProfilesActivity.this) {

            @Override
            public void onPreExecute() {
                // Unless asked, the base pre-execute step is skipped, which is the case for paging
                // and pull-down refresh.
                if (showIndeterminateProgress) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onSuccess(UserProfiles blockages) {
                // For example, a page 1 refresh clears the old rows first, while page 3 is
                // appended after pages 1 and 2.
                adapter.addAll(blockages, pageNumber == 1);
                pageLoaderFooterView.onNewResult(blockages.getPagination());
            }

            @Override
            public void onFinally(boolean success) {
                // onFinally receives the success flag, so the pull-to-refresh state is ended after
                // failed loads as well as successful ones.
                super.onFinally(success);
                list.onRefreshComplete();
            }
        });

    }

}
