/*
 * Completes a password reset. The user enters a new password twice and it is validated locally.
 * The password, with the permalink and temporary token from the launching intent, is then sent
 * through asyncApi.passwordReset. Success saves the returned auth token and opens MainActivity. An
 * UnprocessableEntityException has its server field errors mapped to messages and shown on tagged
 * fields or in an alert. Back and up both go to SplashActivity and finish this screen.
 */
package com.solletor.android.ilove.feature.signin;

import android.content.Intent;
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
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Analytics("SignIn/ForgotPassword/Confirm")
public class ForgotPasswordConfirmActivity extends ILoveActivity {
    @InjectView(R.id.signin_forgot_password_confirm)
    LinearLayout container;

    @InjectView(R.id.signin_forgot_password_new_password)
    EditText newPasswordText;

    @InjectView(R.id.signin_forgot_password_new_password_confirmation)
    EditText newPasswordConfirmationText;

    @InjectView(R.id.signin_forgot_password_submit)
    Button submitButton;

    @Inject
    private AsyncApi asyncApi;

    /**
     * Both extras are read in onCreate and passed unchanged to the reset request; each is null if
     * its extra is absent.
     */
    private String permalink;
    private String temporaryToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signin_forgot_password_confirm);

        initActionBar();

        initKeyboardListener();

        initSubmitButton();

        FontUtils.fixPasswordFontSpacing(newPasswordText);
        FontUtils.fixPasswordFontSpacing(newPasswordConfirmationText);

        permalink = getIntent().getStringExtra("permalink");
        temporaryToken = getIntent().getStringExtra("token");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Always restarts at the splash screen instead of returning to the previous screen; finish
        // drops this one from the stack.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(R.string.actionbar_forgot_password);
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

    private void initKeyboardListener() {
        newPasswordConfirmationText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;

                // Only the IME Go action on the confirmation field submits; returning false lets
                // other actions take their default handling.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    validateAndSubmit();

                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }
        });
    }

    private void validateAndSubmit() {
        if (valid()) {
            doRequestPasswordConfirm();
        }
    }

    private void doRequestPasswordConfirm() {
        String password = newPasswordText.getText().toString();

        asyncApi.passwordReset(permalink, password, temporaryToken, new SubmitProgressDialogCallback<LoggedUser>(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                SharedPreferenceUtils.saveAuthToken(ForgotPasswordConfirmActivity.this.self(), loggedUser.getAuthToken());
            }

            @Override
            public void onException(Exception ex) {
                // handleOnException returns false in every case, so the default exception handling
                // always runs after the field errors are shown.
                if (!handleOnException(ex)) {
                    super.onException(ex);
                }
            }

            @Override
            public void onFinally(boolean success) {
                // For an UnprocessableEntityException the default finally handling is skipped; for
                // other outcomes it runs.
                if (!handleOnFinally(getException())) {
                    super.onFinally(success);
                }

                if (success) {
                    // This activity is not finished here.
                    startActivity(new Intent(ForgotPasswordConfirmActivity.this.self(), MainActivity.class));
                }
            }
        });
    }

    /**
     * Both fields are checked without short-circuiting, so each shows its own error. Focus goes
     * only to the first failing field, because setErrorOn requests focus only while valid is still
     * true. Example: both empty gives errors on both and focus on the first. The mismatch check
     * runs only when both pass.
     */
    private boolean valid() {
        boolean valid = true;

        valid = validatePassword(valid, newPasswordText, R.string.signin_forgot_password_new_password_confirmation_tip);
        valid = validatePassword(valid, newPasswordConfirmationText, R.string.signin_forgot_password_new_password_confirmation_tip);

        String newPassword = newPasswordText.getText().toString();

        if (valid) {
            String newPasswordConfirm = newPasswordConfirmationText.getText().toString();

            if (!newPassword.equals(newPasswordConfirm)) {

                setErrorOn(newPasswordConfirmationText,
                        R.string.signin_forgot_password_new_password_confirmation_mismatch, valid);

                valid = false;
            }
        }

        return valid;
    }

    /**
     * Threads the running result: returns false on an empty or too-short password, otherwise
     * returns the incoming value, so an earlier failure is kept.
     */
    private boolean validatePassword(boolean valid, EditText passwordText, int errorMessageId) {
        String password = passwordText.getText().toString();

        if (StringUtils.isEmpty(password)) {
            setErrorOn(passwordText, errorMessageId, valid);

            valid = false;

        } else if (!ValidationUtils.isPasswordMeetLength(password)) {
            setErrorOn(passwordText, R.string.signup_password_length_too_short, valid);

            valid = false;
        }

        return valid;
    }

    /**
     * currentlyValid true means this is the first error found, the only one that takes focus.
     */
    private void setErrorOn(EditText editText, int resId, boolean currentlyValid) {
        editText.setError(getString(resId));

        if (currentlyValid) {
            editText.requestFocus();
        }
    }

    private void alert(String message, View onDismisFocus) {
        AlertUtils.alert(this,
                R.drawable.dialog_key,
                R.string.actionbar_forgot_password,
                message,
                onDismisFocus);
    }

    /**
     * Each entity error keys as "attribute:message", for example "password:too_short", which maps
     * to the short-password string. An error goes on the field tagged with its attribute, or into
     * the alert text if no such field exists. Mapped strings win over the server's default
     * message.
     */
    private boolean handleOnException(Throwable t) {

        if (t instanceof UnprocessableEntityException) {
            UnprocessableEntityException entityException = (UnprocessableEntityException) t;

            View firstFaultyText = null;

            StringBuilder errorMessage = new StringBuilder();

            for (EntityError error : entityException.getEntityErrors()) {
                String key = String.format("%s:%s", error.getAttribute(), error.getMessage());

                // Searches only within container, and casts the first tagged view to EditText.
                EditText editText = (EditText) findViewWithTag(error.getAttribute());

                Integer resId = getErrorMap().get(key);

                if (editText == null) {

                    if (errorMessage.length() > 0) {
                        errorMessage.append("\n");
                    }

                    if (resId == null) {
                        // Unmapped errors with no field show their raw attribute, message and
                        // default message, with the first '^' removed.
                        errorMessage.append("***")
                                .append(error.getAttribute())
                                .append(":")
                                .append(error.getMessage())
                                .append(" - ")
                                .append(error.getDefaultMessage().replaceFirst("\\^",""));
                    } else {
                        errorMessage.append(getString(resId));
                    }
                } else {
                    editText.setError(resId == null ?
                            error.getDefaultMessage() :
                            getString(resId));
                }

                // Stays null until an error with a matching field appears, so it ends up holding
                // the first matched field.
                if (firstFaultyText == null) {
                    firstFaultyText = editText;
                }
            }

            // Alert text takes priority over focusing a field. The generic alert is reached only
            // when the error list is empty.
            if (errorMessage.length() > 0) {
                alert(errorMessage.toString(), null);

            } else if (firstFaultyText != null) {
                firstFaultyText.requestFocus();

            } else {
                alert(getString(R.string.signin_forgot_password_submit_error), newPasswordText);
            }
        }

        return false;
    }

    private View findViewWithTag(String tag) {
        List<View> views = ViewUtils.findViewsByTag(container, tag);

        // Null when no view carries the tag.
        return views.isEmpty() ? null : views.get(0);
    }

    private boolean handleOnFinally(Throwable t) {
        return t instanceof UnprocessableEntityException;
    }

    private Map<String, Integer> getErrorMap() {
        // Built afresh on each call, which happens once per entity error.
        Map<String, Integer> errorMap = new HashMap<String, Integer>();

        errorMap.put("password:too_short", R.string.signup_password_length_too_short);
        errorMap.put("password:invalid", R.string.settings_change_password_new_password_missing);
        errorMap.put("password:same_as_username", R.string.signup_username_same_as_password);
        // An expired token reuses the generic submit-error string.
        errorMap.put("temporary_token:expired", R.string.signin_forgot_password_submit_error);

        return errorMap;
    }
}
