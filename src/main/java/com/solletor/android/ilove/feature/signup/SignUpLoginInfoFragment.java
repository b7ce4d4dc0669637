/*
 * Collects email, username, password and, when isJJ is set, a premium code for one step of the
 * sign-up flow, then checks them and copies them into a registration builder. onViewCreated sets
 * things up in order: it prefills the email from Facebook data in the activity intent, and starts
 * a server uniqueness check whenever the username field loses focus. It then shows or hides the
 * premium code field and chooses which field's keyboard action goes to the next page. isValid and
 * merge both read the fields through the sanitizing getters, and both branch on isJJ.
 */
package com.solletor.android.ilove.feature.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.google.inject.Inject;

public class SignUpLoginInfoFragment extends SignUpBaseFragment {

	@Inject private AsyncApi asyncApi;

	@InjectView(R.id.signup_email) EditText emailText;
	@InjectView(R.id.signup_username) EditText userNameText;
	@InjectView(R.id.signup_password) EditText passwordText;
	@InjectView(R.id.signup_premium_code) EditText premiumCodeText;

	/**
	 * Set only by initJJ during onViewCreated; until then it is false, so the premium code is
	 * neither required nor merged.
	 */
	private boolean isJJ;

	@Override
	protected boolean isValid() {
		// Every field is checked instead of stopping at the first failure, so each bad field gets
		// its own message. valid is passed to setErrorOn while it still says whether any earlier
		// field has failed.
		boolean valid = true;

		String email = getEmail();
		if (StringUtils.isEmpty(email)) {
			setErrorOn(emailText, R.string.signup_email_missing, valid);
			valid = false;
		} else if (!ValidationUtils.isValidEmail(email)) {
			setErrorOn(emailText, R.string.signup_email_invalid, valid);
			valid = false;
		}

		String username = getUsername();
		// The else-if chain gives each field at most one message. An empty username reports
		// "missing" and skips the length check.
		if (StringUtils.isEmpty(username)) {
			setErrorOn(userNameText, R.string.signup_username_missing, valid);
			valid = false;
		} else if (!ValidationUtils.isUsernameMeetLength(username)) {
			setErrorOn(userNameText, R.string.signup_username_length_too_short, valid);
			valid = false;
		}

		String password = getPassword();
		if (StringUtils.isEmpty(password)) {
			setErrorOn(passwordText, R.string.signup_password_missing, valid);
			valid = false;
		} else if (!ValidationUtils.isPasswordMeetLength(password)) {
			setErrorOn(passwordText, R.string.signup_password_length_too_short, valid);
			valid = false;
		} else if (ValidationUtils.isSame(username, password)) {
			setErrorOn(passwordText, R.string.signup_username_same_as_password, valid);
			valid = false;
		}

		if (isJJ) {
			String premiumCode = getPremiumCode();
			if (StringUtils.isEmpty(premiumCode)) {
				setErrorOn(premiumCodeText, R.string.signup_premium_code_missing, valid);
				valid = false;
			}
		}

		return valid;
	}

	@Override
	protected void merge(SignUpRegistrationAttributesBuilder builder) {
		// Values are read again through the same getters as isValid, so the builder gets exactly
		// what was validated.
		builder
				.email(getEmail())
				.username(getUsername())
				.password(getPassword());

		// Without isJJ the builder is given no premium code at all, not an empty one.
		if (isJJ) {
			builder.premiumCode(getPremiumCode());
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_up_login_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initJJ must run before initKeyboardListener, because the listener choice reads isJJ.
		initDefaultValue();
		initUsernameCheck();
		FontUtils.fixPasswordFontSpacing(passwordText);
		initJJ();
		initKeyboardListener();
	}

	private void initDefaultValue() {
		// Returns null when the activity was not started with Facebook data. A null email also
		// leaves the field untouched.
		FacebookData fbData = IntentUtils.getExtraFrom(getActivity().getIntent());
		if (fbData != null) {
			String email = fbData.getEmail();
			if (email != null) {
				setEmail(email);
			}
		}
	}

	private void initUsernameCheck() {
		userNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires only when the field loses focus, and only while the activity is still
				// running. Empty usernames never reach the server.
				if (!hasFocus && ActivityUtils.isActivityStillRunning(self())) {
					String username = sanitizeAndTrim(userNameText);
					if (StringUtils.isNotEmpty(username)) {
						asyncApi.uniqueUsername(username, new ProgressIndeterminateCallback<Boolean>(getActivity()) {
							@Override
							public void onSuccess(final Boolean isUnique) {
								super.onSuccess(true);

								// The answer arrives asynchronously, so the activity is checked
								// again before touching the field. A taken name sets the error,
								// and a unique one clears any earlier error.
								if (ActivityUtils.isActivityStillRunning(self())) {
									userNameText.setError(isUnique ? null : getString(R.string.error_user_username_taken));
								}
							}
						});
					}
				}
			}
		});
	}

	private void initJJ() {
		isJJ = ApplicationUtils.isJJ(getActivity());

		// GONE also removes the field from layout, so no empty space remains where it would be.
		int visibility = isJJ ? View.VISIBLE : View.GONE;
		premiumCodeText.setVisibility(visibility);
	}

	private void initKeyboardListener() {
		// Only the last visible field gets the go-next action, so the keyboard action on it
		// advances the page.
		if (isJJ) {
			premiumCodeText.setOnEditorActionListener(
					newFireGoNextPageEditorActionListener());
		} else {
			passwordText.setOnEditorActionListener(
					newFireGoNextPageEditorActionListener());
		}
	}

	private String getEmail() {
		return sanitizeAndTrim(emailText);
	}

	private void setEmail(String email) {
		emailText.setText(email);
		// Clears any error left by an earlier validation, since the text was just replaced.
		emailText.setError(null);
	}

	private String getUsername() {
		return sanitizeAndTrim(userNameText);
	}

	private String getPassword() {
		// Sanitized but not trimmed, unlike the other fields, so leading and trailing spaces stay
		// part of the password.
		return sanitize(passwordText);
	}

	private String getPremiumCode() {
		return sanitizeAndTrim(premiumCodeText);
	}
}
