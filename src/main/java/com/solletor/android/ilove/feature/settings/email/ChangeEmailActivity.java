/*
 * Lets the user edit the account email address and submit it for update. onCreate inflates the
 * layout and wires the action bar, the keyboard send action and the submit button, and both of the
 * last two lead to validateAndSubmit. onResume loads the current settings while none are held;
 * they prefill the field and are kept so that an unchanged address closes the screen without a
 * request. Submitting validates locally and then calls currentUser.requestEmailUpdate. Its
 * callback locks the button while the request runs, shows a dialog that finishes the activity on a
 * true result, and turns server validation errors into messages through getErrorMap.
 */
package com.solletor.android.ilove.feature.settings.email;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

@Analytics("Settings/EmailUpdate")
public class ChangeEmailActivity extends ILoveActivity {

    /**
     * Root layout of the screen; its descendant text views get their font overridden in onCreate.
     */
    @InjectView(R.id.settings_change_email)
    LinearLayout container;

    @InjectView(R.id.settings_change_email_title)
    TextView titleView;

    @InjectView(R.id.settings_change_email_new_email)
    EditText newEmailText;

    @InjectView(R.id.settings_change_email_submit)
    Button submitButton;

    @Inject
    private AsyncApi asyncApi;

    @Inject
    private CurrentUser currentUser;

    /**
     * Null until loadSettings succeeds with a value; onResume keeps retrying the load while it is
     * null, and doChangeEmail compares against it.
     */
    private UserSettings settings;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_change_email);
        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);

        initActionBar();
        initKeyboardListener();
        initSubmitButton();

    }

    /**
     * The Up arrow acts like Back; other items go to the superclass, whose answer is returned
     * instead of true.
     */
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

    @Override
    protected void onResume() {
        super.onResume();
        // Loading only while nothing is held means returning to the screen after a successful load
        // keeps whatever the user typed instead of overwriting it.
        if (settings == null) {
            loadSettings();
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_email_label);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initSubmitButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * A null result leaves the field empty and keeps settings null, so the next onResume loads
     * again.
     */
    private void initSettings(final UserSettings settings) {
        this.settings = settings;

        newEmailText.setText(settings == null ? null : settings.getEmail());
    }

    private void initKeyboardListener() {
        newEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only IME_ACTION_SEND is consumed; returning false for any other action leaves it
                // to the default editor handling.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        validateAndSubmit();
                        handled = true;
                        break;
                }

                return handled;
            }
        });
    }

    private void loadSettings() {
        currentUser.settings(new ProgressIndeterminateCallback<UserSettings>(self()) {
            @Override
            public void onSuccess(final UserSettings result) {
                initSettings(result);
            }
        });
    }

    /**
     * Shared by the button click and the keyboard send action, so both paths validate the same
     * way.
     */
    private void validateAndSubmit() {
        final String newEmail = newEmailText.getText().toString();

        if (doValidate(newEmail)) {
            doChangeEmail(newEmail);
        }
    }

    private void doChangeEmail(final String newEmail) {
        // unchanged address: nothing to submit
        if (settings != null && newEmail.equalsIgnoreCase(settings.getEmail())) {
            finish();
        } else {
            currentUser.requestEmailUpdate(newEmail, new ProgressIndeterminateCallback<Boolean>(self()) {
                @Override
                public void onException(final Exception ex) {
                    super.onException(ex);
                    // Only server validation errors get a detailed dialog; any other exception is
                    // handled by the superclass call alone.
                    if (ex instanceof UnprocessableEntityException) {
                        final UnprocessableEntityException entityException = (UnprocessableEntityException) ex;
                        final Iterable<EntityError> entityErrors = entityException.getEntityErrors();
                        final Map<String, Integer> errorMap = getErrorMap();
                        final StringBuilder errorMessage = new StringBuilder();

                        for (final EntityError error : entityErrors) {
                            // Builds "attribute:message", e.g. attribute "email" with message
                            // "taken" gives "email:taken", which the map turns into the
                            // error_user_email_taken string.
                            final String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
                            final Integer resId = errorMap.get(key);
                            // Puts a newline between messages, never before the first one.
                            if (errorMessage.length() > 0) {
                                errorMessage.append("\n");
                            }
                            // An unmapped error is shown raw, e.g. attribute "email", message
                            // "invalid" and default "^is invalid" give "***email:invalid - is
                            // invalid", with only the first caret removed.
                            if (resId == null) {
                                errorMessage.append("***").append(error.getAttribute()).append(":")
                                        .append(error.getMessage());
                                if (error.getDefaultMessage() != null) {
                                    errorMessage.append(" - ")
                                            .append(error.getDefaultMessage().replaceFirst("\\^", ""));
                                }
                            } else {
                                errorMessage.append(getString(resId));
                            }
                        }

                        // An empty error list produces no dialog.
                        if (errorMessage.length() > 0) {
                            ILoveAlertDialog.newInfo(self(), R.drawable.dialog_email,
                                    R.string.settings_change_email_title, errorMessage.toString()).show();
                        }
                    }
                }

                @Override
                @AnalyticsEvent(action = "Settings edited", category = "User")
                public void onPreExecute() {
                    super.onPreExecute();
                    // Disabling the button blocks a second submit while this request runs;
                    // onFinally turns it back on.
                    submitButton.setEnabled(false);
                }

                @Override
                public void onSuccess(final Boolean result) {
                    // A false result leaves the screen open with no message; only true shows the
                    // dialog that also finishes the activity.
                    if (result) {
                        ILoveAlertDialog
                                .newInfoAndFinish(self(), R.drawable.dialog_email,
                                        R.string.settings_change_email_title, R.string.settings_email_submit_notify)
                                .show();
                    }
                }

                @Override
                public void onFinally(final boolean success) {
                    // The superclass gets a flag that is true only when the failure was an
                    // UnprocessableEntityException, which this callback has already shown; the
                    // incoming success value is not passed on. The button comes back on in every
                    // outcome.
                    super.onFinally(getException() instanceof UnprocessableEntityException);
                    submitButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * An empty entry is checked first, so it reports "missing" rather than "invalid"; either error
     * is set on the field and false stops the submit.
     */
    private boolean doValidate(final String newEmail) {
        boolean result = false;

        if (StringUtils.isEmpty(newEmail)) {
            newEmailText.setError(getString(R.string.settings_email_missing));
        } else if (!ValidationUtils.isValidEmail(newEmail)) {
            newEmailText.setError(getString(R.string.settings_email_invalid));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * A new map is built on each call, keyed "attribute:message"; "email:taken" is the only entry,
     * and any other key falls back to the raw text in onException.
     */
    private Map<String, Integer> getErrorMap() {
        final Map<String, Integer> errorMap = new HashMap<String, Integer>();
        errorMap.put("email:taken", R.string.error_user_email_taken);
        return errorMap;
    }

}
