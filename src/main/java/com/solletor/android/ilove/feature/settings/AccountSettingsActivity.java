/*
 * Shows the account settings screen and points its change-email row at ChangeEmailActivity,
 * passing on the user settings it holds. The settings come from the "settings" intent extra when
 * the caller supplied one. Otherwise onResume fetches them through CurrentUser, and the success
 * callback feeds the same initSettings path. The settings field is the state the methods share:
 * once it is non-null, later resumes skip the fetch, and the row's intent carries that value.
 */
package com.solletor.android.ilove.feature.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILovePreferenceActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.settings.email.ChangeEmailActivity;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserSettings;

@Analytics("Settings/Account")
public class AccountSettingsActivity extends ILovePreferenceActivity {
    @Inject
    CurrentUser currentUser;

    private UserSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress window feature is requested before any content is set, because Android
        // accepts window feature requests only before setContentView.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        // Preferences are inflated before initSettings runs because initPreferences looks up the
        // change-email row with findPreference.
        addPreferencesFromResource(R.xml.settings_account);
        setContentView(R.layout.settings);
        initActionBar();
        initSettings((UserSettings)getIntent().getSerializableExtra("settings"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (android.R.id.home == item.getItemId()) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A fetch happens only when no extra was passed and no earlier load produced settings; a
        // null result leaves the field null, so the next resume tries again.
        if (settings == null) {
            loadSettings();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_account_settings);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    private void loadSettings() {
        currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {
            @Override
            public void onSuccess(UserSettings result) {
                initSettings(result);
            }
        });
    }

    private void initSettings(UserSettings settings) {
        this.settings = settings;
        if (settings != null) {
            initPreferences();
        }
    }

    /**
     * Until this runs, the change-email row has no intent attached, so tapping it opens nothing.
     */
    private void initPreferences() {
        PreferenceScreen changeEmailPref = (PreferenceScreen) findPreference("settings_change_email");
        Intent intent = new Intent(self(), ChangeEmailActivity.class);
        intent.putExtra("settings", settings);
        changeEmailPref.setIntent(intent);

    }
}
