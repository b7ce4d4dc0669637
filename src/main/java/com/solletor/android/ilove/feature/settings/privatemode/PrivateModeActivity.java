/*
 * Shows and toggles the "browse secretly" private mode. Creation starts an async load of the
 * user's freemium credits details; on success the BROWSE_SECRETLY spending entry becomes the
 * constraints (duration, cost), and initState renders the state stored in shared preferences in
 * one of three layouts: subscription, expired, or running countdown. Switch and activate-button
 * actions go through a lazily created BrowseSecretlyActionProvider, whose state callback
 * re-renders through initState(state). One CountDownTimer is shared across pause and resume, and
 * the initializing flag mutes the switch listener while rendering changes the switch in code.
 */
package com.solletor.android.ilove.feature.settings.privatemode;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.freemium.BrowseSecretlyActionProvider;
import com.solletor.android.ilove.freemium.CreditsDetailsFlirtPackagesActivity;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.freemium.ActionType;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsImpl;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.obnerio.ilove.api.domain.freemium.CreditsDetail;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;

@Analytics("Settings/PrivateMode")
public class PrivateModeActivity extends ILoveActivity {

    @InjectView(R.id.settings_private_mode)
    ViewGroup container;

    @InjectView(R.id.settings_privatemode_timer)
    TextView timerView;

    @InjectView(R.id.settings_privatemode_timer_tip)
    TextView timerTipView;

    @InjectView(R.id.settings_privatemode_activate)
    Button activateButton;

    @InjectView(R.id.settings_privatemode_switch)
    Switch toggleSwitch;

    @InjectView(R.id.settings_privatemode_notice)
    TextView noticeView;

    @InjectView(R.id.settings_privatemode_get_flirt)
    TextView getFlirtView;

    @InjectView(R.id.settings_privatemode_get_flirt_button)
    Button getFlirtButton;

    @Inject
    CurrentUser currentUser;

    /**
     * Created only by getCountDownTimer and only while time remains; null means no countdown
     * exists. The expired branch clears it so the next activation builds a fresh timer.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set only when a BROWSE_SECRETLY spending entry is found; the expired branch reads its
     * duration and cost.
     */
    private BrowseSecretlyConstraints constraints;

    private BrowseSecretlyActionProvider provider;

    /**
     * True only inside initState(state), so setChecked calls made while rendering do not trigger
     * toggleActivation.
     */
    private boolean initializing;

    /**
     * Null means the details must be (re)loaded; onResume checks it, and a successful purchase
     * result clears it.
     */
    private CreditsDetails creditsDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, otherwise the request is
        // rejected.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_privatemode);

        initActionBar();

        loadConstraints();

        FontUtils.overrideTextViewFont(container);

        FontUtils.useNerisLightFont(timerView);

        FontUtils.useNerisLightFont(timerTipView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only stops the ticks; the timer object is kept so onResume can start it again.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so a cleared creditsDetails after a purchase
        // leads here to a reload. Otherwise the existing timer restarts from its original length,
        // while the text it shows still comes from the state's remaining time.
        if (null == creditsDetails) {
            loadConstraints();
        } else if (null != countDownTimer) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // 601 is the request code used by onGetFlirtPackageClick.
                case 601:

                    // freemium credits may have been updated
                    creditsDetails = null;
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    @AnalyticsEvent(category = "Private Mode", action = "Activate Click")
    @OnClick(R.id.settings_privatemode_activate)
    public void onActivateClick(View v) {
        toggleActivation(true);
    }

    @AnalyticsEvent(category = "Private Mode", action = "Get Flirt Package")
    @OnClick(R.id.settings_privatemode_get_flirt_button)
    public void onGetFlirtPackageClick(View v) {
        // The extra tags where the purchase screen was opened from; its result comes back to
        // onActivityResult with code 601.
        Intent intent = new Intent(self(), CreditsDetailsFlirtPackagesActivity.class);
        intent.putExtra("interception_source", "BrowseSecretly/Fillupnow");
        startActivityForResult(intent, 601);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(R.string.actionbar_privatemode);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadConstraints() {
        currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {
            @Override
            public void onSuccess(CreditsDetails result) {
                super.onSuccess(result);

                creditsDetails = result;

                // assign current cost for 'browse secretly' - find it in the details for action spent
                for (CreditsDetail detail : result.findAllByActionType(ActionType.SPENT)) {
                    if ("BROWSE_SECRETLY".equals(detail.getAction())) {

                        constraints = new BrowseSecretlyConstraintsImpl(
                                detail.getDuration(),
                                detail.getCredits(),
                                BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY);
                        break;
                    }
                }

                // Runs whether or not a matching entry was found.
                initState();
            }
        });
    }

    private void initState() {
        initState(getCurrentState());

        // Attached after the first render and replaced on every successful load. Switch changes
        // made by the user reach the provider; changes made during initState are ignored through
        // the initializing flag.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    toggleActivation(isChecked);
                }
            }
        });
    }

    /**
     * A subscription takes precedence over expiry, and its branch overrides the default
     * visibilities set just below. Each path ends with initializing reset in the finally block,
     * even when rendering throws.
     */
    private void initState(BrowseSecretlyState state) {
        initializing = true;

        try {
            boolean hasExpired = state.hasExpired();

            // Default visibility: the activate button when expired, the switch otherwise.
            ViewUtils.setVisibleOrGone(activateButton, hasExpired);

            ViewUtils.setVisibleOrGone(toggleSwitch, !hasExpired);

            if (creditsDetails.hasSubscription()) {

                toggleSwitch.setChecked(state.isActive());

                timerView.setText(state.isActive() ?
                        R.string.browse_secretly_active :
                        R.string.browse_secretly_inactive);

                timerTipView.setText(state.isActive() ?
                        R.string.browse_secretly_with_sub_on :
                        R.string.browse_secretly_with_sub_off);

                noticeView.setText(R.string.browse_secretly_with_sub_on_off_notice);

                ViewUtils.setVisibleOrGone(activateButton, false);

                ViewUtils.setVisibleOrGone(toggleSwitch, true);

                ViewUtils.setVisibleOrGone(getFlirtView, false);

                ViewUtils.setVisibleOrGone(getFlirtButton, false);

            } else if (hasExpired) {
                // getDuration() is treated as minutes, since formatElapsedTime takes seconds: 30
                // gives 1800 seconds, shown as "30:00".
                timerView.setText(DateUtils.formatElapsedTime(constraints.getDuration() * 60));

                timerTipView.setText(getString(R.string.browse_secretly_buy_details,
                        constraints.getDuration(),
                        constraints.getCost()));

                noticeView.setText(R.string.browse_secretly_activate_notice);

                // Cancels a running countdown once the state has expired. The reference is
                // cleared, so getCountDownTimer builds a new timer for the next activation.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                ViewUtils.setVisibleOrGone(getFlirtView, false);

                ViewUtils.setVisibleOrGone(getFlirtButton, false);

            } else {

                toggleSwitch.setChecked(state.isActive());

                timerTipView.setText(state.isActive() ?
                        R.string.browse_secretly_on :
                        R.string.browse_secretly_off);

                timerView.setText(DateUtils.formatElapsedTime(state.getRemainingElapseSeconds()));

                noticeView.setText(R.string.browse_secretly_on_off_notice);

                // start() on a timer that already exists restarts it. A new timer is built only
                // when none exists yet.
                getCountDownTimer(state).start();

                ViewUtils.setVisibleOrGone(getFlirtView, true);

                ViewUtils.setVisibleOrGone(getFlirtButton, true);
            }
        } finally {
            initializing = false;
        }
    }

    private void toggleActivation(boolean active) {
        // The provider reports the resulting state through the onStateUpdated callback registered
        // in getProvider, which re-renders the screen.
        getProvider().activateIt(active);
    }

    private BrowseSecretlyState getCurrentState() {
        // Read fresh from shared preferences on each call rather than cached.
        return SharedPreferenceUtils.getBrowseSecretlyState(self());
    }

    private BrowseSecretlyActionProvider getProvider() {
        // Built once and reused, so only one state callback is ever registered.
        if (null == provider) {
            provider = new BrowseSecretlyActionProvider(self());

            provider.setOnStateUpdate(new BrowseSecretlyActionProvider.OnStatedUpdate() {
                @Override
                public void onStateUpdated(BrowseSecretlyState state) {
                    initState(state);
                }
            });
        }

        return provider;
    }

    private CountDownTimer getCountDownTimer(final BrowseSecretlyState state) {
        // The timer captures the state passed here; later calls reuse it with that same state even
        // if they pass another one.
        if (null == countDownTimer && state.getRemainingSeconds() > 0) {
            // Runs for the remaining seconds with one tick per second: 90 seconds left gives 90000
            // ms and about 90 ticks.
            countDownTimer = new CountDownTimer(state.getRemainingElapseSeconds() * 1000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Reads the remaining time from the state instead of millisUntilFinished, so
                    // the text stays correct after a pause and resume restart.
                    long elapse = state.getRemainingElapseSeconds();

                    timerView.setText(DateUtils.formatElapsedTime(elapse));

                    // At zero the screen is re-rendered; if the state then reports expiry, the
                    // expired branch cancels and clears this timer.
                    if (elapse <= 0) {
                        initState(state);
                    }
                }

                @Override
                public void onFinish() {
                    // Re-renders when the countdown length runs out, in case the last tick did not
                    // reach zero.
                    initState(state);
                }
            };
        }

        return countDownTimer;
    }
}
