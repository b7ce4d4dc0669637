/*
 * Binds the change-password screen's views. inject looks up seven required views by resource id in
 * the given source and casts each one to its field type: the container, the title, the three
 * password fields, the submit button and the reset link text. Each view is stored on the activity.
 * The string argument of each lookup names the target field for the finder's message when a view
 * is missing. reset sets the same seven fields back to null so the activity no longer holds the
 * views.
 */
package com.solletor.android.ilove.feature.settings.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ChangePasswordActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source)
	{
		View view = finder.findRequiredView(source, R.id.settings_change_password, "field 'container'");
		target.container = (LinearLayout)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_title, "field 'titleView'");
		target.titleView = (TextView)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_current_password, "field 'currentPasswordText'");
		target.currentPasswordText = (EditText)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_new_password, "field 'newPasswordText'");
		target.newPasswordText = (EditText)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_new_password_confirmation, "field 'newPasswordConfirmationText'");
		target.newPasswordConfirmationText = (EditText)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_submit, "field 'submitButton'");
		target.submitButton = (Button)view;
		
		view = finder.findRequiredView(source, R.id.settings_change_password_reset, "field 'resetPasswordText'");
		target.resetPasswordText = (TextView)view;	
	}

	public static void reset(ChangePasswordActivity target)
	{
		target.container = null;
		target.titleView = null;
		target.currentPasswordText = null;
		target.newPasswordText = null;
		target.newPasswordConfirmationText = null;
		target.submitButton = null;
		target.resetPasswordText = null;
	}
}
