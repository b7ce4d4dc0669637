/*
 * Shows a swipeable pager of user profiles, with a bottom bar of actions (wink, gift, favorite,
 * message, unblock) for the profile on screen. Page selection, blocking, favoriting and unblocking
 * all lead to onProfileSelectedChange. That method stores the selected profile and refreshes every
 * bar control, the chevrons, the title and a delayed visit notification. The field `profile` is
 * the shared state, and getProfile falls back to the launch intent's extra when it is still null.
 * Block and favorite changes are collected in four lists and copied into the activity result, so
 * the caller learns what changed during the visit. Bus events from the pages drive chevron
 * visibility and the right chevron's loading icon.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.AnalyticsView;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.BottomActionBarHook;
import com.solletor.android.ilove.feature.blockages.BlockagesActivity;
import com.solletor.android.ilove.feature.communication.CommunicationIntentHelper;
import com.solletor.android.ilove.feature.favorites.ToggleFavoriteAction;
import com.solletor.android.ilove.feature.icebreaker.IceBreakerActions;
import com.solletor.android.ilove.feature.virtualgift.VirtualGiftActions;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.loader.PageLoaderEvents;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.SubscriptionUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfilesImpl;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends ILoveFragmentActivity implements ViewPager.OnPageChangeListener, AnalyticsViewData {

    @Inject
    private CurrentUser currentUser;

    @InjectView(R.id.pager)
    ViewPager viewPager;

    @InjectView(R.id.bottom_action_bar)
    ViewGroup bottomActionBar;

    @InjectView(R.id.profile_chevron_left)
    ImageView chevronLeftView;

    @InjectView(R.id.profile_chevron_right)
    ImageView chevronRightView;

    @InjectView(R.id.profile_send_wink_button_bar)
    ImageView winkButtonBar;

    @InjectView(R.id.profile_send_virtual_gift_button_bar)
    ImageView virtualGiftButtonBar;

    @InjectView(R.id.profile_favorite_button_bar)
    ImageView favoriteButtonBar;

    @InjectView(R.id.profile_send_message_button_bar)
    ImageView messageButtonBar;

    @InjectView(R.id.profile_unblock_button_bar)
    TextView unlockButtonBar;

    private ProfilePagerAdapter adapter;

    /**
     * blockedProfiles and the lists that follow record every profile whose block or favorite state
     * changed while this screen was open; notifyResults copies them into the result intent.
     */
    private List<UserProfile> blockedProfiles = new ArrayList<UserProfile>();

    private List<UserProfile> unblockedProfiles = new ArrayList<UserProfile>();

    private List<UserProfile> favoritedProfiles = new ArrayList<UserProfile>();

    private List<UserProfile> unfavoritedProfiles = new ArrayList<UserProfile>();

    /**
     * The profile currently shown; read it through getProfile, which fills it from the intent when
     * it is still null.
     */
    private UserProfile profile;
    

    @Override
    public String getViewData() {
        // The analytics view data is the permalink of the profile on screen.
        return getProfile().getPermalink(); 
    }
    

    @Subscribe
    public void onBlockedProfile(Events.BlockedEvent event) {
        // The event's profile replaces the current one first, because notifyProfileBlocked reads
        // it through getProfile to record and remove it.
        this.profile = event.profile;
        notifyProfileBlocked();
    }
    

    @Subscribe
    public void onScrollPositionEvent(ScrollEvents.ScrollPositionEvent event) {
        // Chevrons are shown only when the event reports the first or end position, and hidden for
        // any position in between.
        if (event.isFirst() || event.isEnd()) {
            showChevrons();
        } else {
            hideChevrons();
        }
    }
    

    @Subscribe
    public void onPageLoadStartedEvent(PageLoaderEvents.LoadStartedEvent event) {
        // The right chevron shows an hourglass while a page load is running; onPageLoadEndedEvent
        // restores the arrow.
        chevronRightView.setImageResource(R.drawable.hourglass);
    }


    @Subscribe
    public void onPageLoadEndedEvent(PageLoaderEvents.LoadEndedEvent event) {
        chevronRightView.setImageResource(R.drawable.profile_chevron_right);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter may return null for a position, in which case the selection is ignored and
        // the bar keeps its state.
        UserProfile profile = adapter.getProfile(position);
        if (profile != null) {
            onProfileSelectedChange(profile);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The change is broadcast only once the swipe settles, so pages passed during a fling do
        // not each post an event; it sends the profile stored by onPageSelected.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            bus.post(new Events.ProfileChangedEvent(this.profile));
        }
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress window feature is requested before the content view is set, as the window
        // requires.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        initActionBar();
        // The pager and adapter are set up here, before the intent is handled; onResume's
        // walkthrough check also reads the adapter.
        initHorizontalScrolling();
        onNewIntent(getIntent());
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
        // Up navigation simply finishes, so the caller receives whatever result notifyResults or
        // notifyProfileUnblocked last set.
        case android.R.id.home:
            finish();
            consumed = true;
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // UserProfile is stored as a Serializable under "profile". onRestoreInstanceState runs
        // after onCreate, so the restored value overrides the one chosen from the start position.
        outState.putSerializable("profile", this.profile);
    }
    

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.profile = (UserProfile) savedInstanceState.getSerializable("profile");
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        // The walkthrough check runs on every resume; showWalkthrough itself limits it to the
        // first time.
        showWalkthrough();
    }
    

    @OnClick(R.id.profile_unblock_button_bar)
    public void onClickUnblock(View view) {
        toggleProfileBlockage();
    }
    

    @OnClick(R.id.profile_favorite_button_bar)
    public void onClickFavorite(View view) {
        toggleProfileFavorited();
    }

    @AnalyticsEvent(action = "Compose initial message", category = "Profile")
    @OnClick(R.id.profile_send_message_button_bar)
    public void onClickSendMessage(View view) {
        sendMessage();
    }


    @AnalyticsEvent(action = "Send Ice Breaker", category = "Profile")
    @OnClick(R.id.profile_send_wink_button_bar)
    public void onClickSendIceBreaker(View view) {
        sendIceBreaker();
    }

    @AnalyticsEvent(action = "Send Virtual Gift", category = "Profile")
    @OnClick(R.id.profile_send_virtual_gift_button_bar)
    public void onClickSendVirtualGift(View view) {
        sendVirtualGift();
    }

    @AnalyticsEvent(action = "Chevron Left Click", category = "Profile")
    @OnClick(R.id.profile_chevron_left)
    public void onClickChevronLeft(View v) {
        // The left chevron steps back one page and does nothing on page 0.
        int position = viewPager.getCurrentItem();
        if (position - 1 >= 0) {
            viewPager.setCurrentItem(position - 1);
        }
    }

    @AnalyticsEvent(action = "Chevron Right Click", category = "Profile")
    @OnClick(R.id.profile_chevron_right)
    public void onClickChevronRight(View v) {
        int position = viewPager.getCurrentItem();
        // The right chevron stops at the last page: with 4 profiles on page 3, 3 + 1 < 4 is false,
        // so nothing moves.
        if (position + 1 < adapter.getCount()) {
            viewPager.setCurrentItem(position + 1);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void toggleProfileFavorited() {
        // The callback copies the server's favorite and match flags onto the local profile before
        // the bookkeeping, because the notify methods refresh the bar from those flags.
        ToggleFavoriteAction.execute(this, getProfile(), new ToggleFavoriteAction.OnFavoriteStateChanged() {
            @Override
            public void onStateChange(boolean isFavorited, boolean isMatched) {
                getProfile().setFavorited(isFavorited);
                getProfile().setMatched(isMatched);
                if (isFavorited) {
                    notifyProfileFavorited();
                } else {
                    notifyProfileUnfavorited();
                }
            }
        });
    }

    private void toggleProfileBlockage() {
        // A blocked profile is unblocked directly with a progress indicator. Otherwise the profile
        // is passed to BlockagesActivity for result under BLOCK_REQUEST_CODE.
        if (getProfile().isBlocked()) {
            currentUser.unblock(getProfile(), new ProgressIndeterminateCallback<Boolean>(this) {
                @Override
                @AnalyticsEvent(action = "Unblock", category = "Profile")
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onSuccess(Boolean result) {
                    // The flag is cleared before notifyProfileUnblocked so that its refresh shows
                    // the action buttons again and hides the unblock button.
                    getProfile().setBlocked(false);
                    notifyProfileUnblocked();
                    ILoveToast.makeText(
                            self(),
                            String.format(getString(R.string.unblocked_successfull),
                                    getProfile().getUsername())).show();
                }
            });
        } else {
            Intent intent = IntentUtils.newWithExtra(this, BlockagesActivity.class, getProfile());
            startActivityForResult(intent, Constants.BLOCK_REQUEST_CODE);
        }
    }

    private void sendMessage() {
        CommunicationIntentHelper.doSendMessage(this, getProfile());
    }

    private void sendIceBreaker() {
        IceBreakerActions.pick(this, getProfile());
    }

    private void sendVirtualGift() {
        VirtualGiftActions.pick(this, getProfile());
    }

    private void initHorizontalScrolling() {
        // The adapter is created and stored in the same statement; later methods assume it is
        // non-null from here on.
        this.viewPager.setAdapter(adapter = new ProfilePagerAdapter(self()));
        this.viewPager.setOnPageChangeListener(this);
        // The launch intent must carry extras, because getExtras() is dereferenced directly; the
        // "position" extra defaults to page 0.
        int position = getIntent().getExtras().getInt("position", 0);
        // The jump is made without animation, and the selection handling is then run explicitly,
        // so the bar matches the starting profile even if no page-selected callback arrives.
        this.viewPager.setCurrentItem(position, false);
        UserProfile profile = adapter.getProfile(position);
        if (profile != null) {
            onProfileSelectedChange(profile);
        }
    }

    private void onProfileSelectedChange(UserProfile profile) {

        // References are compared, not values: the bottom bar is re-shown only when a different
        // profile object is selected, not when fireProfileChanged refreshes the same one.
        if (this.profile != profile) {
            showActionBars();
        }

        // The profile is stored before the update calls because each of them reads it through
        // getProfile.
        this.profile = profile;

        updateUnblockState();

        updateFavorityFlagState();

        updateSendMessageState();

        updateSendWinkState();

        updateVirtualGiftState();

        updateChevronState();

        // A visit is reported on every call, including refreshes after a favorite toggle or an
        // unblock, not only on swipes.
        notifyVisit(profile);

        updateActionBar();

    }

    @AnalyticsView("Profile")
    private void updateActionBar() {
        // The title comes from the presenter's display name for the current profile.
        getSupportActionBar().setTitle(UserProfilePresenter.getProfileName(getProfile())); 
    }

    private void updateUnblockState() {
        updateUnblockState(unlockButtonBar);
    }

    private void updateUnblockState(TextView unblockButton) {
        // The unblock button is the inverse of the other actions: visible only for a blocked
        // profile, while getBlockedVisibility hides the rest.
        unblockButton.setVisibility(isProfileBlocked() ? View.VISIBLE : View.GONE);
    }

    private void updateFavorityFlagState() {
        updateFavorityFlagStateForBottomActionBar(favoriteButtonBar);
    }

    private void updateFavorityFlagStateForBottomActionBar(ImageView profileFavoriteButton) {
        // The icon reflects the profile's current favorite flag; visibility follows the same
        // blocked rule as the other actions.
        profileFavoriteButton.setImageResource(getProfile().isFavorited() ? R.drawable.bottom_bar_favorites_active : R.drawable.bottom_bar_favorites_inactive);
        updateBlockedVisibility(profileFavoriteButton);
    }

    private void updateSendMessageState() {
        updateBlockedVisibility(messageButtonBar);
    }

    private void updateSendWinkState() {
        updateBlockedVisibility(winkButtonBar);

        // Outside the Play Store the wink button stays hidden until an active subscription is confirmed
        if (ApplicationUtils.isNonPlayStore(this)) {
            // This acts only if the blocked check left the button visible. The button is hidden at
            // once and may reappear only when the asynchronous check reports an active
            // subscription.
            if (winkButtonBar.getVisibility() == View.VISIBLE) {
                winkButtonBar.setVisibility(View.GONE);

                SubscriptionUtils.SubscriptionResponse subscriptionResponse = new SubscriptionUtils().new SubscriptionResponse() {
                    @Override
                    public void response(final boolean hasUserActiveSubscription) {
                        if (hasUserActiveSubscription) {
                            // The subscription response may arrive off the main thread, so the
                            // view change is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    winkButtonBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                };

                SubscriptionUtils.hasUserActiveSubscription(SubscriptionUtils.CACHED_STATE, "YOUR_SUBSCRIPTION_ID", subscriptionResponse);
            }
        }
    }

    private void updateVirtualGiftState() {
        updateBlockedVisibility(virtualGiftButtonBar);
    }

    private void updateBlockedVisibility(ImageView imageButton) {
        imageButton.setVisibility(getBlockedVisibility());
    }

    private int getBlockedVisibility() {
        // A blocked profile hides the action buttons (GONE); an unblocked or null profile shows
        // them.
        return isProfileBlocked() ? View.GONE : View.VISIBLE;
    }

    private boolean isProfileBlocked() {
        // A null profile counts as not blocked, so the null check keeps these refreshes from
        // failing.
        return getProfile() != null && getProfile().isBlocked();
    }

    private void updateChevronState() {
        int position = viewPager.getCurrentItem();
        int count = adapter.getCount();

        // Examples: with count 3 on page 0, the left chevron is hidden and the right shown; on
        // page 2 the reverse; with count 1 or 0, both are hidden.
        ViewUtils.setVisible(chevronLeftView, count > 0 && position > 0);
        ViewUtils.setVisible(chevronRightView, count > 0 && position < count - 1);
    }

    private void showChevrons() {
        updateChevronState();
    }

    private void hideChevrons() {
        ViewUtils.setVisible(chevronLeftView, false);
        ViewUtils.setVisible(chevronRightView, false);
    }

    private void showActionBars() {
        BottomActionBarHook.show(bottomActionBar);
    }

    private void notifyVisit(final UserProfile profile) {
        Handler handler = new Handler();
        // The report runs 2000 ms later for the profile captured now, so a quick swipe still
        // reports each selected profile, including ones already left behind.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentUser.notifyProfileVisit(profile, new AsyncCallback<BrowseSecretlyState>(
                        self()) {
                    @Override
                    public void onSuccess(BrowseSecretlyState newState) {
                        super.onSuccess(newState);
                        // The old state is read before it is overwritten, so the transition can be
                        // detected.
                        BrowseSecretlyState oldState = SharedPreferenceUtils.getBrowseSecretlyState(getContext());
                        SharedPreferenceUtils.setBrowseSecretlyState(getContext(), newState);
                        // The alert fires only when browsing secretly went from time left to zero
                        // remaining seconds in this response. If both old and new are zero,
                        // nothing is shown again.
                        if (oldState.getRemainingSeconds() > 0 && newState.getRemainingSeconds() == 0) {
                            SharedPreferenceUtils.clearBrowseSecretlyState(getContext());
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is posted and then skipped if the activity is
                                    // finishing by the time it runs; the options menu is rebuilt
                                    // so its private-mode entry reflects the expiry.
                                    if (!ActivityUtils.isFinishing(self())) {
                                        AlertUtils.alert(getContext(),
                                                R.drawable.dialog_private_mode, R.string.actionbar_privatemode,
                                                R.string.browse_secretly_has_expired);
                                        supportInvalidateOptionsMenu();
                                    }
                                }
                            });
                        }
                    }
                });

            }
        }, 2000);
    }

    private void notifyProfileFavorited() {
        // Adding to one list and removing from the opposite keeps a profile only under its latest
        // state: favorite then unfavorite leaves favoritedProfiles empty and unfavoritedProfiles
        // holding the profile.
        favoritedProfiles.add(getProfile());
        unfavoritedProfiles.remove(getProfile());
        notifyResults();
        fireProfileChanged();
    }

    private void notifyProfileUnfavorited() {
        favoritedProfiles.remove(getProfile());
        unfavoritedProfiles.add(getProfile());
        notifyResults();
        fireProfileChanged();
    }

    private void notifyProfileBlocked() {
        blockedProfiles.add(getProfile());
        unblockedProfiles.remove(getProfile());
        notifyResults();
        // The index is saved before removal and then clamped. For example, with 3 profiles and
        // index 2 blocked, 2 remain and min(2, 1) = 1 shows the new last one. Blocking index 0
        // keeps index 0, which is now the former second profile.
        int currentItem = viewPager.getCurrentItem();
        adapter.remove(getProfile());
        if (adapter.getCount() == 0) {
            // With no profiles left, the screen closes with the result already set by
            // notifyResults.
            finish();
        } else {
            currentItem = Math.min(currentItem, adapter.getCount() - 1);
            viewPager.setCurrentItem(currentItem, false);
            UserProfile profile = adapter.getProfile(currentItem);
            onProfileSelectedChange(profile);
            // The event is posted explicitly here because a programmatic jump without animation
            // causes no settled scroll to trigger it.
            bus.post(new Events.ProfileChangedEvent(profile));
        }
    }

    private void notifyProfileUnblocked() {
        Intent intent = new Intent();
        // This builds a new result intent carrying only "unblocked", which takes the place of any
        // result set earlier by notifyResults.
        intent.putExtra("unblocked", getProfile());
        setResult(RESULT_OK, intent);
        fireProfileChanged();
    }

    private void notifyResults() {
        // The launch intent itself becomes the result, so its original extras go back to the
        // caller together with the change lists.
        Intent intent = getIntent();
        if (!blockedProfiles.isEmpty()) {
            intent.putExtra("blockedProfiles", new UserProfilesImpl(blockedProfiles));
        }
        if (!blockedProfiles.isEmpty()) {
            intent.putExtra("unblockedProfiles", new UserProfilesImpl(unblockedProfiles));
        }
        // Each list is attached only once it has entries, so the caller sees no key for a category
        // with no changes.
        if (!favoritedProfiles.isEmpty()) {
            intent.putExtra("favoritedProfiles", new UserProfilesImpl(favoritedProfiles));
        }
        if (!unfavoritedProfiles.isEmpty()) {
            intent.putExtra("unfavoritedProfiles", new UserProfilesImpl(unfavoritedProfiles));
        }
        setResult(RESULT_OK, intent);
    }

    private void fireProfileChanged() {
        // The refresh is skipped once finishing, for example after the last profile was blocked.
        if (!isFinishing()) {
            onProfileSelectedChange(getProfile());
        }
    }

    private UserProfile getProfile() {
        if (profile == null) {
            // The fallback reads the profile extra that the launcher attached to the intent.
            profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
        }
        return profile;
    }

    private void showWalkthrough() {
        // The walkthrough appears only when there is more than one profile to swipe through and
        // the first-time preference is set.
        if (adapter.getCount() > 1) {
            if (SharedPreferenceUtils.isFirstTime(self())) {
                ProfileWalkthroughDialog walkthroughDialog = new ProfileWalkthroughDialog(self());
                walkthroughDialog.show();
            }
        }
    }

}
