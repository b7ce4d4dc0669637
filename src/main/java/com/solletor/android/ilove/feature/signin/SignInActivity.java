/*
 * Sign-in screen offering login with username and password or with Facebook, plus links to sign-up
 * and to password reset. Both the sign-in button and the Go key on the password field lead to
 * validateAndLogin, which requires both fields to be non-empty before calling asyncApi.login. A
 * returned LoggedUser has its auth token saved to shared preferences before MainActivity starts.
 * Facebook login first fetches user attributes through a lazily built FacebookHelper, guarded by
 * connectingToFacebook, then logs in with the token. An AuthenticationException other than
 * "duplicate users" sends the user on to sign-up.
 */
package com.solletor.android.ilove.feature.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressDialogCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.feature.signup.SignUpFragmentActivity;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.feature.signup.facebook.FacebookHelper;
import com.solletor.android.ilove.feature.splash.SplashActivity;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.login.LoggedUser;

import javax.inject.Inject;

@Analytics("SignIn")
public class SignInActivity extends ILoveActivity {

	@InjectView(R.id.signin_login_with_facebook_button)
	Button logInWithFacebookButton;

	@InjectView(R.id.signin_username)
	EditText userNameText;

	@InjectView(R.id.signin_password)
	EditText passwordText;

	@InjectView(R.id.signin_button)
	Button signInButton;
	@InjectView(R.id.signin_forgot_password_top_link)
	TextView forgotPasswordTopLink;

	@Inject
	private AsyncApi asyncApi;

	/**
	 * Stays null until the first Facebook action creates it in getFacebookHelper.
	 */
	private FacebookHelper facebookHelper;

	/**
	 * Set true in onPreExecute of the attribute request and cleared in onFinally. While it is
	 * true, further Facebook button clicks do nothing.
	 */
	private boolean connectingToFacebook = false;

	@InjectView(R.id.signin_signup_link)
	TextView signUpLink;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		initButtons();
		initLinks();
		initKeyboardListener();
		FontUtils.fixPasswordFontSpacing(passwordText);
	}

	/**
	 * Back opens SplashActivity rather than whatever lay below this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showSplashActivity();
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

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results that arrive before any Facebook action has created the helper are
		// ignored here.
		if (facebookHelper != null) {
			facebookHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private void initButtons() {
		logInWithFacebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@AnalyticsEvent(action = "Log in with Facebook", category = "SignIn")
			public void onClick(final View v) {
				SignInActivity.this.loginWithFacebook();
			}
		});

		signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@AnalyticsEvent(action = "Log in with email", category = "SignIn")
			public void onClick(final View v) {
				SignInActivity.this.validateAndLogin();
			}
		});
	}

	private void initLinks() {
		ViewUtils.span(this, //
				signUpLink, //
				R.string.signin_need_an_account, //
				new View.OnClickListener() {
					@Override
					@AnalyticsEvent(action = "No Account - Sign up now", category = "SignIn")
					public void onClick(final View v) {
						showSplashActivity();
					}
				});

		ViewUtils.span(this, //
				forgotPasswordTopLink, //
				R.string.signin_forgot_password_link, //
				new View.OnClickListener() {
					@Override
					@AnalyticsEvent(action = "Forgot password", category = "SignIn")
					public void onClick(final View v) {
						showForgotPasswordActivity();
					}
				});
	}

	private void initKeyboardListener() {
		passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean handled = false;
				// Only Go on the password field submits. The username field has no editor
				// listener.
				if (EditorInfo.IME_ACTION_GO == actionId) {
					SignInActivity.this.validateAndLogin();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void validateAndLogin() {
		String username = userNameText.getText().toString();
		String password = passwordText.getText().toString();
		if (valid(username, password)) {
			doLogin(username, password);
		}
	}

	private void doLogin(final String username, final String password) {
		asyncApi.login(username, //
				password, //
				new ProgressDialogCallback<LoggedUser>(this, R.string.signin_please_wait) {
					@Override
					public void onSuccess(final LoggedUser loggedUser) {
						SignInActivity.this.showMainActivity(loggedUser);
					}

					@Override
					public void onFinally(final boolean success) {
						// super.onFinally always receives true here, whatever the outcome. The
						// local success flag then chooses between finishing this screen and
						// showing an alert.
						super.onFinally(true);
						if (success) {
							SignInActivity.this.finish();
						} else {
							// On failure, the alert returns focus to the username field when it is
							// dismissed.
							SignInActivity.this.alert(R.string.signin_authentication_failure, userNameText);
						}
					}
				});
	}

	/**
	 * The username is checked first, so only one error shows at a time. With both fields empty,
	 * only the username error appears; the password error shows once a username has been entered.
	 */
	private boolean valid(final String username, final String password) {
		boolean isValid = false;
		if (StringUtils.isEmpty(username)) {
			setErrorOn(userNameText, R.string.signin_username_missing);
		} else if (StringUtils.isEmpty(password)) {
			setErrorOn(passwordText, R.string.signin_password_missing);
		} else {
			isValid = true;
		}
		return isValid;
	}

	private void setErrorOn(final EditText editText, final int resId) {
		editText.setError(getString(resId));
		editText.requestFocus();
	}

	/**
	 * Every alert from this screen carries the sign-in title, and focus moves to onDismisFocus
	 * when it closes.
	 */
	private void alert(final int resId, final View onDismisFocus) {
		AlertUtils.alert(this, R.string.signin, resId, onDismisFocus);
	}

	private void showForgotPasswordActivity() {
		startActivity(new Intent(this, ForgotPasswordRequestActivity.class));
		finish();
	}

	private void showMainActivity(final LoggedUser loggedUser) {
		// The auth token is stored before MainActivity starts, so the token is already saved when
		// the next screen begins.
		SharedPreferenceUtils.saveAuthToken(this, loggedUser.getAuthToken());
		showMainActivity();
	}

	private void showMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void showSplashActivity() {
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	private FacebookHelper getFacebookHelper() {
		if (facebookHelper == null) {
			facebookHelper = new FacebookHelper(this);
		}
		return facebookHelper;
	}

	/**
	 * The flag is set only in onPreExecute, not here, so the guard takes effect once the request
	 * has started.
	 */
	private void loginWithFacebook() {
		if (!connectingToFacebook) {
			getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(this) {
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					SignInActivity.this.connectingToFacebook = true;
				}

				@Override
				public void onSuccess(final FacebookData data) {
					SignInActivity.this.loginWithFacebook(data);
				}

				@Override
				public void onFinally(final boolean success) {
					super.onFinally(success);
					SignInActivity.this.connectingToFacebook = false;
				}
			});
		}
	}

	private void loginWithFacebook(final FacebookData data) {
		// The access token and permissions come from the FacebookData returned by
		// requestUserAttributes.
		asyncApi.loginWithFacebook(data.getAccessToken(), //
				data.getPermissions(), //
				new ProgressDialogCallback<LoggedUser>(this.self(), R.string.connecting_please_wait) {
					@Override
					public void onException(final Exception ex) {
						// An AuthenticationException whose message equals "duplicate users",
						// ignoring case, shows an alert. Any other AuthenticationException is
						// taken as having no account and leads to Facebook sign-up. All other
						// exceptions get the default handling.
						if (ex instanceof AuthenticationException) {
							if ("duplicate users".equalsIgnoreCase(ex.getMessage())) {
								AlertUtils.alert(SignInActivity.this.self(), R.string.error_login_with_facebook_title, //
										R.string.error_login_with_facebook_duplicate_users);
							} else {
								SignInActivity.this.signUpWithFacebook(data);
							}
						} else {
							super.onException(ex);
						}
					}

					@Override
					public void onSuccess(final LoggedUser loggedUser) {
						SignInActivity.this.showMainActivity(loggedUser);
					}

					@Override
					public void onFinally(final boolean success) {
						super.onFinally(success);
					}
				});
	}

	/**
	 * Fetches profile photos into the Facebook data, then opens SignUpFragmentActivity with the
	 * result as an extra.
	 */
	private void signUpWithFacebook(final FacebookData data) {
		getFacebookHelper().retrieveProfilePhotos(data, new ProgressUICallback<FacebookData>(this) {
			@Override
			public void onSuccess(final FacebookData result) {
				super.onSuccess(result);
				SignInActivity.this.startActivity(IntentUtils.newWithExtra(SignInActivity.this.self(),
						SignUpFragmentActivity.class, result));
			}

			@Override
			public void onFinally(final boolean success) {
				super.onFinally(success);
				// The screen finishes only on success, so a failed photo fetch leaves the user on
				// the sign-in screen.
				if (success) {
					SignInActivity.this.finish();
				}
			}
		});
	}
}
