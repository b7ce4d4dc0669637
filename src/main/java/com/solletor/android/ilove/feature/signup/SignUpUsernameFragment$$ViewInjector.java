/*
 * Binds the three EditText fields of SignUpUsernameFragment to their views by id, and clears them
 * again on reset.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpUsernameFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solletor.android.ilove.feature.signup.SignUpUsernameFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so all three views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.signup_username, "field 'userNameText'");
    target.userNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_premium_code, "field 'premiumCodeText'");
    target.premiumCodeText = (EditText) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpUsernameFragment target) {
    target.userNameText = null;
    target.emailText = null;
    target.premiumCodeText = null;
  }
}
