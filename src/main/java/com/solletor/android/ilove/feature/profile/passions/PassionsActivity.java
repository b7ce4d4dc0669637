/*
 * Shows a profile's passions grouped by category and lets the user add them, or, when the instance
 * is a MyPassionsActivity, add or remove their own, using a tap-to-select then tap-to-submit flow.
 * onCreate reads the profile from the intent and wires the list to a PassionsCategoryAdapter.
 * onResume loads passions through currentUser when the adapter is empty, and pull-to-refresh loads
 * them again. Taps go through onClickPassion, which tracks lastSelectedPassion and sends the
 * change through updatePassions on the second tap. isDirty records that a change was saved; later
 * loads pass it on, and it picks the result code when the screen closes by back or home.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.profile.passions.PassionType;
import com.obnerio.ilove.api.domain.profile.passions.Passions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Analytics("Profile/Passions")
public class PassionsActivity extends ILoveActivity implements AnalyticsViewData {

    @Inject
    CurrentUser currentUser;

    @InjectView(R.id.profile_passions_list_empty)
    EmptyView emptyList;

    @InjectView(R.id.profile_passions_list)
    PullableListView list;

    /**
     * Profile being shown, read from the intent extra in onCreate; getViewData, list setup and
     * every load dereference it, so it must be set before initList runs.
     */
    private UserProfile profile;

    private PassionsCategoryAdapter adapter;

    /**
     * Becomes true after any successful update and never goes back to false; it decides RESULT_OK
     * versus RESULT_CANCELED on exit and is passed to passionsOf on every later load.
     */
    private boolean isDirty;

    /**
     * The passion currently in the selected or confirmed state, or null; only one is kept selected
     * because onClickPassion clears the previous one when a passion with a different id is tapped.
     */
    private PassionWrapper lastSelectedPassion;

    /**
     * Banner header inflated the first time a positive shared count is shown, then reused so it is
     * added to the list only once.
     */
    private ViewGroup headerView;

    /**
     * Posted on touch-down in any category row, so touching elsewhere cancels a pending selection.
     */
    @Subscribe
    public void onPassionUnselectEvent(Events.PassionUnselectEvent event) {
        resetLastSelectedPassion();
    }

    @Override
    public String getViewData() {
        return profile.getPermalink();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content; this enables the
        // indeterminate progress indicator used during loads.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_passions);

        // retrieve arguments
        profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());

        // initList reads profile, so the extra has to be read first.
        initActionBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when no categories are held yet, so coming back to the screen keeps the
        // current list; an empty result is fetched again on every resume.
        if (adapter.getCount() == 0) {
            loadPassions(true, true);
        }
    }

    @Override
    public void onBackPressed() {
        // check if we have an activated passion
        if (lastSelectedPassion != null) {
            resetLastSelectedPassion();
        } else {
            notifyResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up navigation closes the screen right away, even with a selection pending.
            case android.R.id.home:
                notifyResult();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Click handler for passion views whose tag holds a PassionWrapper; views without a tag are
     * ignored. Example: tap A (A selected), tap B (A cleared, B selected), tap B again (B
     * confirmed, update sent).
     */
    public void onClickPassion(View v) {
        PassionWrapper selectedPassion = (PassionWrapper) v.getTag();

        if (selectedPassion != null) {
            // check if the new passion is different than the last
            if (lastSelectedPassion != null && !lastSelectedPassion.getId().equals(
                selectedPassion.getId())) {
                // Keeps at most one passion in the selected state.
                lastSelectedPassion.setSelected(false);
                lastSelectedPassion.setConfirmed(false);
            }

            if (!selectedPassion.isSelected()) {
                // is not selected, mark for activation
                selectedPassion.setSelected(true);
                adapter.notifyDataSetChanged();
                lastSelectedPassion = selectedPassion;
            } else {
                // already selected (waiting for confirmation or action)
                if (!selectedPassion.isConfirmed()) {
                    selectedPassion.setConfirmed(true);
                }
                // The second tap on the same passion submits it; there is no redraw here, the
                // success callback handles it.
                doUpdateSelectedPassionsToMyProfile(selectedPassion);
                lastSelectedPassion = selectedPassion;
            }
        }
    }

    /**
     * Hook for subclasses, called once after the list has its adapter and refresh listener; it
     * does nothing here.
     */
    protected void postInitList(PullableListView listView) {
    }

    /**
     * Hook called from the load's onFinally only for loads started by a pull-down.
     */
    protected void onPostPullDownToRefresh(PullableListView listView) {
    }

    /**
     * Acts only on another person's profile with a positive count; with zero nothing changes, so a
     * banner already added keeps its previous text. The plural form is chosen by sharedCount, e.g.
     * 3 picks the form for 3.
     */
    private void updateHeaderSharedCount(int sharedCount) {
        if (!isMyPassions() && sharedCount > 0) {
            if (headerView == null) {
                headerView = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.profile_passions_banner, null);
                list.addHeaderView(headerView);
            }
            TextView noticeView = (TextView) ViewUtils.findViewById(headerView, R.id.profile_passions_banner_tip);
            noticeView.setText(self().getResources().getQuantityString(R.plurals.passion_commons,
                sharedCount, UserProfilePresenter.getProfileName(profile), sharedCount));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_passions);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initList() {
        // The adapter switches to the own-profile row layouts when isMyPassions is true.
        adapter = new PassionsCategoryAdapter(this, isMyPassions());
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down loads without the activity's indeterminate progress, and initialLoad
                // false makes onFinally run onPostPullDownToRefresh.
                loadPassions(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        list.setAdapter(adapter);

        postInitList(list);

        // setup empty list view
        emptyList.setGender(profile.getGender());
        list.setEmptyView(emptyList);
        // The empty view starts hidden.
        ViewUtils.setVisible(emptyList, false);
    }

    private boolean isMyPassions() {
        // Own-profile mode depends on the runtime class of the activity, not on the profile.
        return this instanceof MyPassionsActivity;
    }

    /**
     * Attemps to load the passions of this profile both mine or others if available
     *
     * @param initialLoad indicates if this load is the initial activity load
     */
    private void loadPassions(final boolean initialLoad, final boolean showIndeterminateProgress) {
        // isDirty is passed along; it is true once any change has been saved on this screen.
        currentUser.passionsOf(profile.getPermalink(), isDirty,
            new ProgressIndeterminateCallback<Passions>(this) {
                @Override
                public void onPreExecute() {
                    if (showIndeterminateProgress) {
                        super.onPreExecute();
                    }
                    // The pending selection is dropped without clearing its flags because a
                    // successful load wraps every passion anew, leaving the old wrapper unused.
                    lastSelectedPassion = null;
                }

                // addAll replaces the whole list, then the banner is updated with the number of
                // shared passions.
                @Override
                public void onSuccess(Passions result) {
                    // add all the passions
                    adapter.addAll(result);
                    // update shared count of passions
                    updateHeaderSharedCount(adapter.getSharedCount());
                }

                @Override
                public void onFinally() {
                    super.onFinally();
                    // Stops the pull-to-refresh indicator after every load, including loads not
                    // started by a pull.
                    list.onRefreshComplete();
                    // callback for post load succeed events
                    if (!initialLoad) {
                        onPostPullDownToRefresh(list);
                    }
                }
            });
    }

    /**
     * Builds one-element id lists. On the own profile an owned passion goes to deletedIds and any
     * other to newIds; on another profile the passion always goes to newIds. Example: own profile
     * with owned id 7 gives newIds [] and deletedIds [7].
     */
    private void doUpdateSelectedPassionsToMyProfile(final PassionWrapper passion) {
        List<Integer> newIds = new ArrayList<Integer>();
        List<Integer> deletedIds = new ArrayList<Integer>();

        // check if we are editing our passions
        if (isMyPassions()) {
            // "my passions" operation, treat owned passions as tagged for removal
            if (passion.isOwned()) {
                deletedIds.add(passion.getId());
            } else {
                newIds.add(passion.getId());
            }
        } else {
            newIds.add(passion.getId());
        }

        currentUser.updatePassions(newIds, deletedIds,
            new SubmitProgressDialogCallback<Boolean>(self()) {
                @Override
                public void onSuccess(Boolean result) {
                    // The own profile reloads the whole list so ownership changes come from the
                    // server; another profile is updated in place by clearing the flags, marking
                    // the passion SHARED and recomputing the banner count.
                    if (isMyPassions()) {
                        isDirty = true;
                        loadPassions(true, true);
                    } else {
                        // local update edit mode
                        passion.setSelected(false);
                        passion.setConfirmed(false);

                        // mark the type of passion
                        passion.setType(PassionType.SHARED);

                        adapter.notifyDataSetChanged();
                        updateHeaderSharedCount(adapter.getSharedCount());

                        // marked profile as being changed
                        isDirty = true;
                    }
                }
            });
    }

    /**
     * Called by back press and by the unselect event; it does nothing when no passion is pending.
     */
    protected void resetLastSelectedPassion() {
        if (lastSelectedPassion != null) {
            lastSelectedPassion.setSelected(false);
            lastSelectedPassion.setConfirmed(false);
            adapter.notifyDataSetChanged();
            lastSelectedPassion = null;
        }
    }

    /**
     * The result is RESULT_OK only if a change was saved; the empty intent carries no extras.
     */
    private void notifyResult() {
        Intent data = new Intent();
        setResult(isDirty ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

}
