/*
 * Looks up the four text fields of the login info form in a given source and assigns them to a
 * SignUpLoginInfoFragment, and clears them again. inject has to run before the fragment reads its
 * fields, and reset drops the references once the views are no longer used.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpLoginInfoFragment$$ViewInjector {
  /**
   * Each lookup passes a label naming the target field, so a missing id can be reported against
   * that field. The cast to EditText fails if the layout holds another view type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpLoginInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_premium_code, "field 'premiumCodeText'");
    target.premiumCodeText = (EditText) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpLoginInfoFragment target) {
    target.emailText = null;
    target.userNameText = null;
    target.passwordText = null;
    target.premiumCodeText = null;
  }
}
