/*
 * Shows the top-level settings screen, offers a sign-out menu action and points the account and
 * notifications-center rows at their own screens. Every onResume fetches the user settings through
 * CurrentUser. The success callback passes them to initPreferences, which attaches them as the
 * "settings" extra on both rows' intents and refreshes the credits and private-mode widgets from
 * values read through SharedPreferenceUtils. Because the fetch repeats on each resume, coming back
 * from a child screen rebuilds the intents with freshly loaded settings. Sign-out is handed to
 * MainActivity through a data URI rather than carried out here.
 */
package com.solletor.android.ilove.feature.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILovePreferenceActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.settings.notifications.NotificationsCenterActivity;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;

@Analytics("Settings")
public class SettingsActivity extends ILovePreferenceActivity {

    @Inject
    CurrentUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.settings);
        initActionBar();
    }

    @Override
	public void onResume() {
        super.onResume();

        // There is no cache check here, so settings are reloaded on every resume.
        loadSettings();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.settings_menu, menu);
        // Returning true makes the inflated menu, including the sign-out item, appear.
        return true;
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The flag starts as true so the two handled cases need not set it; only the default
        // branch defers to the superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.settings_menu_signout:
                doSignout();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_settings);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadSettings() {
        currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {
            @Override
            public void onSuccess(UserSettings result) {
                initPreferences(result);
            }
        });
    }

    private void initPreferences(UserSettings settings) {
        PreferenceScreen accountPref = (PreferenceScreen) findPreference("settings_account");
        Intent intent = new Intent(self(), AccountSettingsActivity.class);
        // AccountSettingsActivity reads this same "settings" extra in onCreate and skips its own
        // fetch when the extra is present.
        intent.putExtra("settings", settings);
        accountPref.setIntent(intent);

        initCreditsWidget();
        initPrivateModeWidget();

        PreferenceScreen notificationCenterPref = (PreferenceScreen) findPreference("settings_notifications_center");
        Intent notificationCenterIntent = new Intent(self(), NotificationsCenterActivity.class);
        notificationCenterIntent.putExtra("settings", settings);
        notificationCenterPref.setIntent(notificationCenterIntent);
}

    private void initCreditsWidget() {
        // The view sits inside a preference row and may not be laid out yet; when it is absent,
        // the balance is simply not shown this time.
        TextView widgetCreditsView = (TextView) findViewById(R.id.settings_credits_widget_credits);
        if (widgetCreditsView != null) {
            widgetCreditsView.setText(String.valueOf(SharedPreferenceUtils.getCreditBalance(self())));
            widgetCreditsView.setVisibility(View.VISIBLE);
        }
    }

    private void initPrivateModeWidget() {
        BrowseSecretlyState privateModeState = SharedPreferenceUtils.getBrowseSecretlyState(self());

        TextView privateModeStateView = (TextView) findViewById(R.id.settings_privatemode_widget_state);
        // The state view is only present when the preference rows have been laid out.
        if (privateModeStateView == null) {
            return;
        }
        // An expired state hides the label entirely; otherwise the label is shown with the on or
        // off text, chosen by isActive.
        if (privateModeState.hasExpired()) {
            ViewUtils.setVisible(privateModeStateView, false);
        } else {
            ViewUtils.setVisible(privateModeStateView, true);
            privateModeStateView.setText(privateModeState.isActive() ? R.string.switch_on : R.string.switch_off);
        }
    }

    private void doSignout() {
        // MainActivity receives the signout target as the intent's data URI, and this screen
        // finishes so it does not stay on the back stack.
        Intent intent = new Intent(self(), MainActivity.class);
        intent.setData(Uri.parse("target://signout"));
        startActivity(intent);

        finish();

    }
}
