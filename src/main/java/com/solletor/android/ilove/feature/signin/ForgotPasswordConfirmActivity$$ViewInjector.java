/*
 * Binds the password-reset confirmation views from a source into ForgotPasswordConfirmActivity
 * fields; reset clears them again.
 */
package com.solletor.android.ilove.feature.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ForgotPasswordConfirmActivity$$ViewInjector
{
	/**
	 * Each lookup is required, so a missing id fails here with the quoted field name. No listeners
	 * are attached; the activity wires its own.
	 */
	public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signin.ForgotPasswordConfirmActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.signin_forgot_password_confirm, "field 'container'");
		target.container = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.signin_forgot_password_new_password, "field 'newPasswordText'");
		target.newPasswordText = (EditText) view;
		view = finder.findRequiredView(source, R.id.signin_forgot_password_new_password_confirmation, "field 'newPasswordConfirmationText'");
		target.newPasswordConfirmationText = (EditText) view;
		view = finder.findRequiredView(source, R.id.signin_forgot_password_submit, "field 'submitButton'");
		target.submitButton = (Button) view;
	}

	/**
	 * Nulls the same four fields inject assigned.
	 */
	public static void reset(com.solletor.android.ilove.feature.signin.ForgotPasswordConfirmActivity target)
	{
		target.container = null;
		target.newPasswordText = null;
		target.newPasswordConfirmationText = null;
		target.submitButton = null;
	}
}
