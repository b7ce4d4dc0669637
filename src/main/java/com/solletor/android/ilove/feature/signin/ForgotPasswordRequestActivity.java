/*
 * Lets a user ask for a password reset by entering an email or username. onCreate requests the
 * indeterminate-progress window feature, inflates the layout and sets up the action bar title and
 * up arrow. It then wires both the Go key and the submit button to the same validate-then-submit
 * path. Empty input gets an error on the field; otherwise asyncApi.requestPasswordReset runs, and
 * a true result shows an info dialog. Back, the up arrow and that dialog's button all leave by
 * starting SignInActivity and finishing this screen.
 */
package com.solletor.android.ilove.feature.signin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.util.StringUtils;
import com.google.inject.Inject;

@Analytics("SignIn/ForgotPassword/Request")
public class ForgotPasswordRequestActivity extends ILoveActivity {

	/**
	 * Must stay non-private, because ForgotPasswordRequestActivity$$ViewInjector assigns it
	 * directly from the same package.
	 */
	@InjectView(R.id.signin_forgot_password_email)
	EditText emailOrUsernameText;

	@InjectView(R.id.signin_forgot_password_submit)
	Button submitButton;

	@Inject
	private AsyncApi asyncApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// indeterminate progress window feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The window feature above is requested before setContentView, because Android refuses
		// feature requests once content has been set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_forgot_password_request);
		initActionBar();
		initKeyboardListener();
		initSubmitButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go back
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Does not call super. Back always opens a fresh SignInActivity, since SignInActivity finishes
	 * itself when it opens this screen and so is not below it on the stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, SignInActivity.class));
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
			public void onClick(final View v) {
				ForgotPasswordRequestActivity.this.validateAndSubmit();
			}
		});
	}

	private void initKeyboardListener() {
		emailOrUsernameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean handled = false;
				// Only the Go action submits. Other actions return false and get the keyboard's
				// default handling.
				if (EditorInfo.IME_ACTION_GO == actionId) {
					ForgotPasswordRequestActivity.this.validateAndSubmit();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void validateAndSubmit() {
		String emailOrUsername = emailOrUsernameText.getText().toString();
		if (valid(emailOrUsername)) {
			doRequestPasswordReset(emailOrUsername);
		}
	}

	private void doRequestPasswordReset(final String emailOrUsername) {
		// getProtocol returns null, so requestPasswordReset always receives null as its protocol
		// argument.
		asyncApi.requestPasswordReset(emailOrUsername, getProtocol(), new ProgressIndeterminateCallback<Boolean>(this) {
			@Override
			public void onSuccess(final Boolean success) {
				// A false result shows nothing. The dialog appears only when the server reports
				// success.
				if (success) {
					ILoveAlertDialog//
							.newInfo(ForgotPasswordRequestActivity.this.self(), R.drawable.dialog_key, //
									R.string.actionbar_forgot_password, //
									R.string.signin_forgot_password_notify, //
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(final DialogInterface dialog, final int which) {
											// Dismissing the info dialog goes through
											// onBackPressed, which leads back to SignInActivity.
											ForgotPasswordRequestActivity.this.onBackPressed();
										}
									})//
							.show();
				}
			}
		});
	}

	/**
	 * Only emptiness is checked, not the format. For example, "" sets the missing-username error
	 * and moves focus to the field, while " x" passes.
	 */
	private boolean valid(final String emailOrUsername) {
		boolean isValid = true;
		if (StringUtils.isEmpty(emailOrUsername)) {
			isValid = false;
			setErrorOn(emailOrUsernameText, R.string.signin_username_missing);
		}
		return isValid;
	}

	private void setErrorOn(final EditText editText, final int resId) {
		editText.setError(getString(resId));
		editText.requestFocus();
	}

	private String getProtocol() {
		return null;
	}
}
