/*
 * Collects the username, the email and, when ApplicationUtils.isJJ holds, a premium code on one
 * sign-up page. Setup in onViewCreated prefills the email from Facebook data in the activity
 * intent, checks the username remotely for uniqueness on focus loss, shows or hides the premium
 * code field and sets the keyboard actions. isValid flags every bad field, and merge copies the
 * values and any Facebook data into the shared registration builder.
 */
package com.solletor.android.ilove.feature.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.google.inject.Inject;

public class SignUpUsernameFragment extends SignUpBaseFragment {

	@InjectView(R.id.signup_username)
	EditText userNameText;

	@InjectView(R.id.signup_email)
	EditText emailText;

	@InjectView(R.id.signup_premium_code)
	EditText premiumCodeText;

	@Inject
	private AsyncApi asyncApi;

	/**
	 * Facebook data read from the activity intent; null when the intent carries none.
	 */
	private FacebookData fbData;

	private boolean isJJ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_up_username, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDefaultValue();
		initUsernameCheck();
		// initJJ must run before initKeyboardListener, which reads the isJJ flag that initJJ sets.
		initJJ();
		initKeyboardListener();
	}

	private void initDefaultValue() {
		fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity()
				.getIntent());
		if (fbData != null) {
			String fbEmail = fbData.getEmail();
			if (fbEmail != null) {
				setEmail(fbEmail);
			}
		}
	}

	private void initUsernameCheck() {
		userNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Checks only on focus loss while the activity runs; an empty sanitized username
				// sends no request.
				if (hasFocus == false && ActivityUtils.isActivityStillRunning(self())) {
					final String username = sanitizeAndTrim(userNameText);
					if (StringUtils.isNotEmpty(username)) {
						asyncApi.uniqueUsername(username,
								new ProgressIndeterminateCallback<Boolean>(
										getActivity()) {

									@Override
									public void onSuccess(
											Boolean isUniqueUsername) {
										super.onSuccess(true);
										if (ActivityUtils
										.isActivityStillRunning(self())) {
											// Checked again because the result arrives later and
											// the activity may have finished meanwhile; a taken
											// name shows an error and a free one clears it.
											userNameText
											.setError(isUniqueUsername ? null
													: getString(R.string.error_user_username_taken));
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
		int premiumCodeVisibility = isJJ ? View.VISIBLE : View.GONE;
		premiumCodeText.setVisibility(premiumCodeVisibility);
	}

	private void initKeyboardListener() {
		// NEXT lets the keyboard continue to a following field only when the premium code field is
		// visible; both fields fire the same go-next-page listener.
		int userNameImeAction = isJJ ? EditorInfo.IME_ACTION_NEXT
				: EditorInfo.IME_ACTION_DONE;
		userNameText.setImeOptions(userNameImeAction);
		userNameText
				.setOnEditorActionListener(newFireGoNextPageEditorActionListener());

		premiumCodeText
				.setOnEditorActionListener(newFireGoNextPageEditorActionListener());
	}

	@Override
	protected boolean isValid() {
		// Runs every check rather than stopping at the first, passing setErrorOn whether all
		// earlier checks passed. For example, an empty username and an invalid email set both
		// errors: the first call gets true, the second gets false, and the method returns false.
		boolean valid = true;
		String username = getUsername();
		if (StringUtils.isEmpty(username)) {
			setErrorOn(userNameText, R.string.signup_username_missing, valid);
			valid = false;
		} else if (ValidationUtils.isUsernameMeetLength(username) == false) {
			setErrorOn(userNameText, R.string.signup_username_length_too_short, valid);
			valid = false;
		}

		String email = getEmail();
		if (StringUtils.isEmpty(email)) {
			setErrorOn(emailText, R.string.signup_email_missing, valid);
			valid = false;
		} else if (ValidationUtils.isValidEmail(email) == false) {
			setErrorOn(emailText, R.string.signup_email_invalid, valid);
			valid = false;
		}

		// The premium code is required only while its field is shown.
		if (isJJ) {
			String premiumCode = getPremiumCode();
			if (StringUtils.isEmpty(premiumCode)) {
				setErrorOn(premiumCodeText,
						R.string.signup_premium_code_missing, valid);
				valid = false;
			}
		}
		return valid;
	}

	@Override
	protected void merge(SignUpRegistrationAttributesBuilder builder) {
		// The username always goes in; email, gender, birthdate and the Facebook token,
		// permissions, id and profile photo URL go in only when Facebook data exists.
		builder.username(getUsername());
		if (isJJ) {
			builder.premiumCode(getPremiumCode());
		}
		if (fbData != null) {
			builder.gender(fbData.getGender())
					.birthdate(fbData.getBirthday()).email(getEmail());
			builder.facebook(fbData.getAccessToken(), fbData.getPermissions(),
					fbData.getId(), fbData.getProfilePhotoUrl());
		}
	}

	private String getUsername() {
		return sanitizeAndTrim(userNameText);
	}

	private String getEmail() {
		return sanitizeAndTrim(emailText);
	}

	/**
	 * Clears any earlier error along with setting the text.
	 */
	private void setEmail(String email) {
		emailText.setText(email);
		emailText.setError(null);
	}

	private String getPremiumCode() {
		return sanitizeAndTrim(premiumCodeText);
	}
}
