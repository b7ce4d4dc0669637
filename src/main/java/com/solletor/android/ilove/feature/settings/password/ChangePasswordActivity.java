/*
 * Lets a signed-in user change their password or request a reset. The submit button and the GO
 * action of the confirmation field both run validateAndSubmit. It checks the three fields locally
 * and, only if they pass, sends them through currentUser.changePassword. On success the returned
 * auth token is saved, a toast is shown and the activity finishes. On an
 * UnprocessableEntityException the server's errors are mapped onto tagged fields or gathered into
 * one alert.
 */
package com.solletor.android.ilove.feature.settings.password;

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
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ILoveToast;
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

@Analytics(value = "Settings/ChangePassword")
public class ChangePasswordActivity extends ILoveActivity
{
	@Inject
	private CurrentUser currentUser;
	
	@Inject
	private AsyncApi asyncApi;

	@InjectView(R.id.settings_change_password)
	LinearLayout container;
	
	@InjectView(R.id.settings_change_password_title)
	TextView titleView;
	
	@InjectView(R.id.settings_change_password_current_password)
	EditText currentPasswordText;

	@InjectView(R.id.settings_change_password_new_password)
	EditText newPasswordText;

	@InjectView(R.id.settings_change_password_new_password_confirmation)
	EditText newPasswordConfirmationText;

	@InjectView(R.id.settings_change_password_submit)
	Button submitButton;

	@InjectView(R.id.settings_change_password_reset)
	TextView resetPasswordText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// indeterminate progress window feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_change_password);
		FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
		
		initActionBar();
		FontUtils.fixPasswordFontSpacing(currentPasswordText);
		FontUtils.fixPasswordFontSpacing(newPasswordText);
		FontUtils.fixPasswordFontSpacing(newPasswordConfirmationText);
		
		initKeyboardListener();
		initSubmitButton();
		initResetLink();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	private void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings_change_password_title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initSubmitButton()
	{
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				validateAndSubmit();
			}
		});
	}

	private void initResetLink()
	{
		ViewUtils.span(self(), resetPasswordText, R.string.signin_forgot_password_link, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Requests a reset for the signed-in user's username. The confirmation dialog
				// appears only when the server reports true.
				asyncApi.requestPasswordReset(
					currentUser.getMyProfile().getUsername(),
					null,
					new ProgressIndeterminateCallback<Boolean>(self())
					{
						@Override
						public void onSuccess(Boolean success)
						{
							if (success)
								ILoveAlertDialog.newInfo(
										self(),
										R.drawable.dialog_key,
										R.string.settings_change_password_header,
										R.string.signin_forgot_password_notify).show();
						}
					});
			}
		});
	}

	private void initKeyboardListener()
	{
		newPasswordConfirmationText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean consumed = false;
				// Only the GO action submits and is reported as consumed. Other actions return
				// false so that their default handling still runs.
				if (EditorInfo.IME_ACTION_GO == actionId)
				{
					validateAndSubmit();
					consumed = true;
				}
				return consumed;
			}
		});
	}
	
	private void validateAndSubmit()
	{
		if (valid())
			doChangePassword();
	}
	
	private void doChangePassword()
	{
		String currentPassword = currentPasswordText.getText().toString();
		String newPassword = newPasswordText.getText().toString();
		String newPasswordConfirm = newPasswordConfirmationText.getText().toString();

		currentUser.changePassword(
				currentPassword,
				newPassword,
				newPasswordConfirm, 
				new ProgressIndeterminateCallback<LoggedUser>(this)
				{
					@Override
					public void onSuccess(LoggedUser loggedUser)
					{
						// Replaces the saved auth token with the one returned after the change.
						SharedPreferenceUtils.saveAuthToken(self(), loggedUser.getAuthToken());
					}
					
					@Override
					public void onException(Exception ex)
					{
						// handleOnException always returns false, so the superclass handling runs
						// for every exception, even after field errors have been shown.
						if (!handleOnException(ex))
							super.onException(ex);
					}

					@Override
					public void onFinally(boolean success)
					{
						// For an UnprocessableEntityException, handleOnFinally returns true and
						// the superclass onFinally is skipped. The toast and finish depend only on
						// success.
						if (!handleOnFinally(getException()))
							super.onFinally(success);
						
						if (success)
						{
							ILoveToast.makeText(
									self(),
									R.string.settings_change_password_submit_success_toast).show();
							finish();
						}
					}
				});
	}
	
	/**
	 * Runs every check even after one fails, so all faulty fields show an error. The valid flag
	 * passed along lets only the first failing field take focus. Example: an empty current
	 * password and a too-short new one both get errors, but only the current-password field is
	 * focused, because valid was still true when it failed. The confirmation match is compared
	 * only when all three fields passed, while the username check always runs.
	 */
	private boolean valid()
	{
		boolean valid = true;
		valid = validatePassword(valid, currentPasswordText,
				R.string.signin_password_missing);
		valid = validatePassword(valid, newPasswordText,
				R.string.settings_change_password_new_password_missing);
		valid = validatePassword(valid, newPasswordConfirmationText,
				R.string.settings_change_password_new_password_missing);
		
		String newPassword = newPasswordText.getText().toString();
		if (valid)
		{
			String newPasswordConfirm = newPasswordConfirmationText.getText().toString();
			if (!newPassword.equals(newPasswordConfirm))
			{
				setErrorOn(newPasswordConfirmationText,
						R.string.signin_forgot_password_new_password_confirmation_mismatch,
						valid);
				valid = false;
			}
		}
		
		// Rejects a new password that ValidationUtils.isSame reports as equal to the username.
		if (ValidationUtils.isSame(currentUser.getMyProfile().getUsername(), newPassword))
		{
			setErrorOn(newPasswordText, R.string.signup_username_same_as_password, valid);
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Returns false if the field is empty or fails the length rule. Otherwise it returns the
	 * incoming flag unchanged, so a false from an earlier check carries through.
	 */
	private boolean validatePassword(boolean valid, EditText passwordText, int errorMessageId)
	{
		String password = passwordText.getText().toString();
		if (StringUtils.isEmpty(password))
		{
			setErrorOn(passwordText, errorMessageId, valid);
			valid = false;
		}
		else if (!ValidationUtils.isPasswordMeetLength(password))
		{
			setErrorOn(passwordText, R.string.signup_password_length_too_short, valid);
			valid = false;
		}

		return valid;
	}

	/**
	 * Focus moves only when no earlier field has failed, so the first error keeps focus.
	 */
	private void setErrorOn(EditText editText, int resId, boolean currentlyValid)
	{
		editText.setError(getString(resId));
		if (currentlyValid)
			editText.requestFocus();
	}
	
	private void alert(String message, View onDismisFocus)
	{
		AlertUtils.alert(
				this,
				R.drawable.dialog_key,
				R.string.settings_change_password_summary,
				message,
				onDismisFocus);
	}

	/**
	 * Each server error is keyed as "attribute:message"; for example, "new_password:too_short"
	 * finds signup_password_length_too_short in getErrorMap. If a field tagged with the attribute
	 * exists in container, the error is set on that field. Otherwise it becomes one line of a
	 * single alert message. Focus goes to a faulty field only when no alert is shown.
	 */
	private boolean handleOnException(Throwable t)
	{
		if (t instanceof UnprocessableEntityException)
		{
			UnprocessableEntityException entityException = (UnprocessableEntityException)t;
			View firstFaultyText = null;
			StringBuilder errorMessage = new StringBuilder();
			for (EntityError error : entityException.getEntityErrors())
			{
				String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
				EditText editText = (EditText)findViewWithTag(error.getAttribute());
				Integer resId = getErrorMap().get(key);
				if (editText == null)
				{
					if (errorMessage.length() > 0)
						errorMessage.append("\n");
					
					// An unmapped error without a field shows its raw attribute and message plus
					// the default message, with the first caret removed.
					if (resId == null)
					{
						errorMessage
							.append("***").append(error.getAttribute())
							.append(":").append(error.getMessage())
							.append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
					}
					else
					{
						errorMessage.append(getString(resId));
					}
				}
				else
				{
					editText.setError(resId == null ?
							error.getDefaultMessage() : getString(resId));
				}
				
				// A missing field leaves editText null, so this ends up holding the first non-null
				// field among the errors.
				if (firstFaultyText == null)
					firstFaultyText = editText;
			}
			
			if (errorMessage.length() > 0)
			{
				alert(errorMessage.toString(), null);
			}
			else if (firstFaultyText != null)
			{
				firstFaultyText.requestFocus();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first view under container that carries the tag, or null when none does.
	 */
	private View findViewWithTag(String tag)
	{
		List<View> views = ViewUtils.findViewsByTag(container, tag);
		return views.isEmpty() ? null : views.get(0);
	}

	private boolean handleOnFinally(Throwable t)
	{		
		return t instanceof UnprocessableEntityException;
	}
	
	/**
	 * Builds a new map on each call. Its keys follow the "attribute:message" form built in
	 * handleOnException.
	 */
	private Map<String, Integer> getErrorMap()
	{
		Map<String, Integer> errorMap = new HashMap<String, Integer>();
		errorMap.put("current_password:passwords_current_mismatch", R.string.settings_change_password_current_password_incorrect_error);
		errorMap.put("new_password:too_short", R.string.signup_password_length_too_short);
		errorMap.put("new_password:blank", R.string.signup_password_missing);
		errorMap.put("new_password:same_as_username", R.string.signup_username_same_as_password);
		errorMap.put("new_password_confirmation:new_password_mismatch", R.string.signin_forgot_password_new_password_confirmation_mismatch);
		return errorMap;
	}
}
