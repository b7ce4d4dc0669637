/*
 * Binds the six views of the sign-in screen into SignInActivity's fields: the Facebook button, the
 * username and password fields, the sign-in button, and the forgot-password and sign-up links.
 * inject fetches each id from source as a required view through the finder and casts it to the
 * field's type. The fields must be non-private so this class can assign them.
 */
package com.solletor.android.ilove.feature.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignInActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signin.SignInActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signin_login_with_facebook_button, "field 'logInWithFacebookButton'");
    target.logInWithFacebookButton = (Button) view;
    view = finder.findRequiredView(source, R.id.signin_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signin_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signin_button, "field 'signInButton'");
    target.signInButton = (Button) view;
    view = finder.findRequiredView(source, R.id.signin_forgot_password_top_link, "field 'forgotPasswordTopLink'");
    target.forgotPasswordTopLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.signin_signup_link, "field 'signUpLink'");
    target.signUpLink = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the activity stops holding references to its views.
   */
  public static void reset(com.solletor.android.ilove.feature.signin.SignInActivity target) {
    target.logInWithFacebookButton = null;
    target.userNameText = null;
    target.passwordText = null;
    target.signInButton = null;
    target.forgotPasswordTopLink = null;
    target.signUpLink = null;
  }
}
