/*
 * Hosts the app's main screen: a side navigation drawer that puts one fragment at a time into the
 * main content area and marks the matching drawer entry. Start-up runs in order: onCreate wires
 * the drawer, click listeners, badges and action bar, then onPostCreate syncs the toggle and picks
 * the first fragment from the intent extra, the saved state or the matches screen. All fragment
 * switches go through showFragment, which keeps currentFragment, the saved TARGET and the
 * highlighted item consistent. Badge counts and the flashing logo state come from
 * SharedPreferenceUtils and are refreshed on drawer open/close and on Otto bus events, which also
 * handle profile reloads and unhandled incoming messages.
 */
package com.solletor.android.ilove.feature;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AdWordsRemarketing;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.communication.CommunicationFragment;
import com.solletor.android.ilove.feature.communication.IncomingMessageEvent;
import com.solletor.android.ilove.feature.favorites.FavoritesFragment;
import com.solletor.android.ilove.feature.inappnotifications.InAppNotificationsFragment;
import com.solletor.android.ilove.feature.matches.MatchesFragment;
import com.solletor.android.ilove.feature.passionmatch.PassionMatchFragment;
import com.solletor.android.ilove.feature.profile.Events;
import com.solletor.android.ilove.feature.profile.MyProfileFragment;
import com.solletor.android.ilove.feature.settings.SettingsActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.feature.visitors.VisitorsFragment;
import com.solletor.android.ilove.freemium.CreditsDetailsFragment;
import com.solletor.android.ilove.service.gcm.GoogleCloudMessagingInitializer;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.RoundedImageView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfile;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MainActivity extends ILoveFragmentActivity implements View.OnClickListener {
    /**
     * Key used both as an intent extra and as a saved-state entry; its value is a Fragment Class,
     * which is stored as a Serializable.
     */
    public static final String TARGET = "target";

    /**
     * Each id here gets this activity as its click listener and takes part in highlighting.
     * highlightSideBarItem casts each view to ViewGroup and its first child to TextView, so every
     * entry must have that layout. The my-profile entry is not in this list and is handled on its
     * own.
     */
    private static final int[] MENU_IDS = new int[] {
            R.id.people_side_navigation_credits,
            R.id.people_side_navigation_favorites,
            R.id.people_side_navigation_matches,
            R.id.people_side_navigation_messages,
            R.id.people_side_navigation_inapp_notifications,
            R.id.people_side_navigation_passion_match,
            R.id.people_side_navigation_settings,
            R.id.people_side_navigation_visitors };

    /**
     * These views are used from onCreate onward, right after setContentView, so they must be bound
     * by then.
     */
    @InjectView(R.id.side_navigation_drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.side_navigation_drawer_content)
    ScrollView mDrawerContent;
    @InjectView(R.id.people_side_navigation_my_profile)
    ViewGroup profileContainer;
    @InjectView(R.id.people_side_navigation_my_profile_image)
    RoundedImageView profileImageView;
    @InjectView(R.id.people_side_navigation_my_profile_title)
    TextView profileTitleView;
    @InjectView(R.id.people_side_navigation_my_profile_sub_title)
    TextView profileSubTitleView;

    /**
     * Badge views: each shows a stored count and is made INVISIBLE when that count is zero or
     * below.
     */
    @InjectView(R.id.people_side_navigation_messages_bluepill)
    TextView messagesBluepillView;
    @InjectView(R.id.people_side_navigation_visitors_bluepill)
    TextView visitorsBluepillView;
    @InjectView(R.id.people_side_navigation_inapp_notifications_bluepill)
    TextView inAppNotificationsBluepillView;
    @InjectView(R.id.people_side_navigation_credits_bluepill)
    TextView creditsBalanceView;

    @Inject
    CurrentUser currentUser;
    @Inject
    GoogleCloudMessagingInitializer gcmInitializer;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Built lazily on the first flash and then reused; it is stopped in onPause and restarted by
     * the next doUpdateActionBar that decides to flash.
     */
    private AnimationDrawable flashDrawable;
    /**
     * Picture id last loaded into profileImageView; null forces the next doUpdateProfileImage to
     * reload the image.
     */
    private Integer profilePictureId;
    /**
     * The single fragment in the main content area; its class is what onSaveInstanceState stores
     * under TARGET.
     */
    private Fragment currentFragment;

    @AdWordsRemarketing
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.side_navigation_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Closing the drawer clears the saved flash flag, which stops the logo animation. Opening
        // it refreshes the profile header and badges and fires the analytics hook. Both cases
        // rebuild the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                doRemoveFlashIconFromActionBar();
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                doUpdateProfileImage();
                doUpdateBluePills();
                doSendGAEvent();
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // findViewById would return null for an id missing from the drawer, and the
        // setOnClickListener call would then throw, so every MENU_IDS entry must exist in the
        // drawer content.
        for (int id : MENU_IDS) {
            View childView = mDrawerContent.findViewById(id);
            childView.setOnClickListener(this);
        }
        profileContainer.setOnClickListener(this);

        // Fills the badges and the profile header once, so they are correct before the drawer is
        // first opened.
        doUpdateBluePills();
        doUpdateProfileImage();
        initActionBar();
        initGCM();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();

        // Precedence is intent extra, then saved state, then MatchesFragment. An intent that
        // carries TARGET therefore wins over the fragment saved before recreation. After
        // recreation currentFragment is null, so showFragment always builds a new instance.
        Class fragmentClass = (Class) IntentUtils.getSerializableExtra(getIntent(), TARGET);
        if (fragmentClass == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey(TARGET)) {
                fragmentClass = (Class) savedInstanceState.getSerializable(TARGET);
            }
        }
        if (fragmentClass == null) {
            showFragment(MatchesFragment.class);
        } else {
            showFragment(fragmentClass);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the class is saved, not the fragment's state; onPostCreate rebuilds a fresh
        // instance from it.
        if (currentFragment != null) {
            outState.putSerializable(TARGET, currentFragment.getClass());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear about configuration changes so its indicator stays in step with the
        // drawer.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home button only toggles the drawer. Any other item first closes an open drawer and
        // then lets the superclass decide whether it was handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
                    closeDrawer();
                }
                else {
                    mDrawerLayout.openDrawer(mDrawerContent);
                }
                handled = true;
                break;

            default:
                if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
                    closeDrawer();
                }
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back steps through three stages: close the drawer, else return to matches, else ask to
        // exit. Example: on Visitors with the drawer closed, the first back shows matches and a
        // second back shows the exit dialog.
        if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
            closeDrawer();
        }
        else if (!(currentFragment instanceof MatchesFragment)) {
            showFragment(MatchesFragment.class);
        }
        else {
            ILoveAlertDialog.newExitConfirm(self()).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.people_side_navigation_my_profile:
                showFragment(MyProfileFragment.class);
                break;
            case R.id.people_side_navigation_matches:
                showFragment(MatchesFragment.class);
                break;
            case R.id.people_side_navigation_passion_match:
                showFragment(PassionMatchFragment.class);
                break;
            case R.id.people_side_navigation_credits:
                showFragment(CreditsDetailsFragment.class);
                break;
            case R.id.people_side_navigation_messages:
                showFragment(CommunicationFragment.class);
                SharedPreferenceUtils.resetUnreadConversationCount(self());
                break;
            case R.id.people_side_navigation_favorites:
                showFragment(FavoritesFragment.class);
                break;
            case R.id.people_side_navigation_visitors:
                showFragment(VisitorsFragment.class);
                break;
            case R.id.people_side_navigation_inapp_notifications:
                showFragment(InAppNotificationsFragment.class);
                break;
            case R.id.people_side_navigation_settings:
                showActivity(SettingsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shouldSignOut(intent)) {
            doSignOut();
        } else if (intent.hasExtra(TARGET)) {
            Class fragmentClass = (Class)intent.getSerializableExtra(TARGET);
            showFragment(fragmentClass);
        }
        else if (intent.getDataString() != null && intent.getDataString().contains("signout")) {
            doSignOut();
        }
        else {
            showFragment(MatchesFragment.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The logo animation does not run while paused; doUpdateActionBar starts it again when
        // flashing is still due.
        if (flashDrawable != null) {
            flashDrawable.stop();
        }
    }

    private boolean shouldSignOut(Intent intent) {
        // && binds tighter than ||, so this reads: has a "signOut" extra, or has a data string
        // equal to "signout" ignoring case.
        return intent.hasExtra("signOut") || intent.getDataString() != null && intent.getDataString().equalsIgnoreCase("signout");
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initGCM() {
        gcmInitializer.init(this);
    }

    private void doUpdateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Flashing needs both the stored flag and a total notification count above zero; a
            // count of 0 keeps the plain logo even when the flag is set.
            boolean shouldFlash = SharedPreferenceUtils.getNotificationFlashIconState(self())
                    && SharedPreferenceUtils.getTotalNotificationCount(self()) > 0;
            if (shouldFlash) {
                // One cycle fades up through the 25/50/75 frames at 75 ms each, holds full flash
                // for 750 ms, fades back down and rests 500 ms on the plain logo: 500+225+750+225
                // = 1700 ms. setOneShot(false) repeats it until stop().
                if (flashDrawable == null) {
                    flashDrawable = new AnimationDrawable();
                    flashDrawable.setOneShot(false);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher), 500);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_025), 75);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_050), 75);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_075), 75);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_100), 750);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_075), 75);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_050), 75);
                    flashDrawable.addFrame(getResources().getDrawable(R.drawable.launcher_flash_025), 75);
                }

                actionBar.setLogo(flashDrawable);
                flashDrawable.start();

                // Badges are refreshed too, so the counts that triggered the flash show in the
                // drawer.
                doUpdateBluePills();
            }
            else {
                if (flashDrawable != null) {
                    flashDrawable.stop();
                }
                // Puts the static logo back and re-syncs the toggle so the drawer indicator is
                // shown correctly again.
                actionBar.setLogo(R.drawable.launcher);
                mDrawerToggle.syncState();
            }
        }
    }

    private void doRemoveFlashIconFromActionBar() {
        // With the flag saved as false, doUpdateActionBar always takes its non-flashing branch.
        SharedPreferenceUtils.saveNotificationFlashIconState(self(), false);
        doUpdateActionBar();
    }

    private void doUpdateBluePills() {
        updateCreditBalance();
        updateUnreadConversationCount();
        updateNewestVisitorCount();
        updateUnreadInAppNotificationCount();
    }
    private void updateCreditBalance() {
        int credits = SharedPreferenceUtils.getCreditBalance(this);
        creditsBalanceView.setText(String.valueOf(credits));
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so items don't shift
        // as counts change.
        creditsBalanceView.setVisibility(credits > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateUnreadConversationCount() {
        int count = SharedPreferenceUtils.getUnreadConversationCount(this);
        messagesBluepillView.setText(String.valueOf(count));
        messagesBluepillView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateNewestVisitorCount() {
        int count = SharedPreferenceUtils.getNewestVisitorCount(this);
        visitorsBluepillView.setText(String.valueOf(count));
        visitorsBluepillView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateUnreadInAppNotificationCount() {
        int count = SharedPreferenceUtils.getUnreadInAppNotificationCount(this);
        inAppNotificationsBluepillView.setText(String.valueOf(count));
        inAppNotificationsBluepillView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void doUpdateProfileImage() {
        // Before the profile has loaded this returns null and the header is left unchanged.
        UserProfile profile = currentUser.getMyProfile();
        if (profile != null) {
            profileTitleView.setText(UserProfilePresenter.getProfileName(profile));
            // The image reloads only on the first call or when the picture id changes, which
            // avoids reloading on every drawer open.
            if (profilePictureId == null || !profilePictureId.equals(profile.getProfilePictureId())) {
                UserProfilePresenter.setProfileImageSilhouette(profileImageView, null, profile, ImageStyle.USER_PROFILE);
                profilePictureId = profile.getProfilePictureId();
            }
        }
    }

    /**
     * Signs out the user and stops GCM before starting the splash screen; finish() removes this
     * activity from the back stack.
     */
    private void doSignOut() {
        currentUser.signOut();
        gcmInitializer.terminate(this);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void showFragment(Class fragmentClass) {
        // Any class outside the navigation set, including null or an activity class, falls back to
        // MatchesFragment.
        if (!isNavigationFragment(fragmentClass)) {
            fragmentClass = MatchesFragment.class;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Reselecting the current screen keeps the existing instance. A different class builds a
        // new one through its no-argument constructor and replaces the content.
        if (currentFragment != null && currentFragment.getClass() == fragmentClass) {
            ft.show(currentFragment);
        }
        else {
            try {
                currentFragment = (Fragment)fragmentClass.newInstance();
                ft.replace(R.id.side_navigation_main_content, currentFragment);
            }
            catch (Exception exp) {
                // fragment could not be instantiated; the current one stays
            }
        }
        // Commits even when nothing was added to the transaction, then closes the drawer and
        // updates the highlight for the chosen class.
        ft.commit();
        closeDrawer();

        highlightSideBarItem(getMenuViewIdForFragment(fragmentClass));
    }

    private void showActivity(Class activityClass) {
        startActivity(new Intent(self(), activityClass));
        closeDrawer();
    }

    /**
     * Exactly the eight fragment classes reachable from the drawer; SettingsActivity is opened
     * with showActivity instead.
     */
    private static boolean isNavigationFragment(Class fragmentClass) {
        return MatchesFragment.class == fragmentClass
                || MyProfileFragment.class == fragmentClass
                || CommunicationFragment.class == fragmentClass
                || FavoritesFragment.class == fragmentClass
                || VisitorsFragment.class == fragmentClass
                || PassionMatchFragment.class == fragmentClass
                || InAppNotificationsFragment.class == fragmentClass
                || CreditsDetailsFragment.class == fragmentClass;
    }

    /**
     * The matches entry is the default, so any class not listed here highlights matches.
     */
    private int getMenuViewIdForFragment(Class fragmentClass) {
        int viewId = R.id.people_side_navigation_matches;
        if (MyProfileFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_my_profile;
        }
        else if (CommunicationFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_messages;
        }
        else if (FavoritesFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_favorites;
        }
        else if (VisitorsFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_visitors;
        }
        else if (PassionMatchFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_passion_match;
        }
        else if (InAppNotificationsFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_inapp_notifications;
        }
        else if (CreditsDetailsFragment.class == fragmentClass) {
            viewId = R.id.people_side_navigation_credits;
        }
        return viewId;
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerContent);
    }

    private void highlightSideBarItem(int selectedId) {
        // Colors are read once per call; the chosen entry gets orange bold text and all others
        // dark gray regular text.
        int orangeColor = getResources().getColor(R.color.ilove_orange);
        int grayDarkerColor = getResources().getColor(R.color.ilove_gray_darker);
        for (int id : MENU_IDS) {
            ViewGroup menuView = (ViewGroup) mDrawerContent.findViewById(id);
            final TextView childView = (TextView) menuView.getChildAt(0);
            if (id == selectedId) {
                childView.setTextColor(orangeColor);
                FontUtils.useNerisBoldFont(childView);
            }
            else {
                childView.setTextColor(grayDarkerColor);
                FontUtils.useNerisRegularFont(childView);
            }
        }

        // The my-profile entry is not in MENU_IDS, so its subtitle is styled here by the same
        // rule.
        if (R.id.people_side_navigation_my_profile == selectedId) {
            profileSubTitleView.setTextColor(orangeColor);
            FontUtils.useNerisBoldFont(profileSubTitleView);
        }
        else {
            profileSubTitleView.setTextColor(grayDarkerColor);
            FontUtils.useNerisRegularFont(profileSubTitleView);
        }
    }

    /**
     * The body is empty; only the annotation's category and action describe the event. It is
     * called each time the drawer opens.
     */
    @AnalyticsEvent(category = "SideNavigation", action = "Opened")
    private void doSendGAEvent() {}

    // BROADCAST EVENTS

    @Subscribe
    public void onNotificationsEvent(final SideNavigationNotificationEvent event) {
        // Otto delivers this on each side-navigation notification event; the action bar then
        // decides again whether the logo should flash.
        doUpdateActionBar();
    }

    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        // Otto wraps any posted event that has no subscriber in a DeadEvent; only incoming
        // messages are acted on here, and everything else is ignored.
        if (event.event instanceof IncomingMessageEvent) {
            // An IncomingMessageEvent that no subscriber handled is redirected from here
            final IncomingMessageEvent incomingMessageEvent = (IncomingMessageEvent)event.event;
            incomingMessageEvent.redirect(self());
        }
    }

    @Subscribe
    public void onMyProfileLoadedEvent(Events.MyProfileLoadedEvent event) {
        // Clearing the cached id makes doUpdateProfileImage reload the image even when the picture
        // id did not change.
        profilePictureId = null;
        doUpdateProfileImage();
    }

}
