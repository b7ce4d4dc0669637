/*
 * Confirms a pending email change with a token taken from the launching intent, then returns to
 * settings. onCreate sets up the action bar and at once passes the "token" extra to
 * asyncApi.confirmEmailUpdate; no layout is set. A server validation error shows an alert. When
 * onFinally reports success, onBackPressed starts SettingsActivity and finishes this screen, the
 * same path that Back and Up take.
 */
package com.solletor.android.ilove.feature.settings.email;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.feature.settings.SettingsActivity;
import com.solletor.android.ilove.util.AlertUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;

@Analytics("Settings/EmailUpdate/Confirm")
public class ChangeEmailConfirmActivity extends ILoveActivity {

    @Inject
    private AsyncApi asyncApi;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged.
        String temporaryToken = getIntent().getStringExtra("token");
        doEmailUpdateConfirm(temporaryToken);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Back always goes to SettingsActivity, started explicitly, rather than to whatever launched
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settigns_email_confirm);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void doEmailUpdateConfirm(final String temporaryToken) {

        asyncApi.confirmEmailUpdate(temporaryToken, new SubmitProgressDialogCallback<Boolean>(this) {
            @Override
            @AnalyticsEvent(action = "Settings edited", category = "User")
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onSuccess(final Boolean success) {
                // do nothing here, as onFinally will handle it for us
            }

            @Override
            public void onException(final Exception ex) {
                super.onException(ex);
                // Only UnprocessableEntityException produces this alert; other failures are left
                // to the superclass call.
                if (ex instanceof UnprocessableEntityException) {
                    AlertUtils.alert(ChangeEmailConfirmActivity.this, R.drawable.dialog_email,
                            R.string.settigns_email_confirm, R.string.settings_email_confirm_error);
                }

            }

            @Override
            public void onFinally(final boolean success) {
                // The superclass gets true only for a server validation failure, as in the
                // change-email screen, not the incoming flag.
                super.onFinally(getException() instanceof UnprocessableEntityException);

                // Navigation to settings happens only when the callback finishes with success
                // true; on failure the user stays here.
                if (success) {
                    onBackPressed();
                }
            }
        });

    }

}
