/*
 * Binds the two views of the forgot-password screen into the activity's fields, and clears them
 * again. inject looks up each id in source through the finder as a required view and casts it to
 * the field's type.
 */
package com.solletor.android.ilove.feature.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ForgotPasswordRequestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signin.ForgotPasswordRequestActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_email, "field 'emailOrUsernameText'");
    target.emailOrUsernameText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_submit, "field 'submitButton'");
    target.submitButton = (android.widget.Button) view;
  }

  /**
   * Nulls both fields so the activity no longer holds its views; inject must run again before they
   * are used.
   */
  public static void reset(com.solletor.android.ilove.feature.signin.ForgotPasswordRequestActivity target) {
    target.emailOrUsernameText = null;
    target.submitButton = null;
  }
}
