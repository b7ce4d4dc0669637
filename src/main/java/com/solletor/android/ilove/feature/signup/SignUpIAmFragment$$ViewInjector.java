/*
 * Binds the gender radio group and its male and female buttons of the I-am sign-up page by id, and
 * clears them again; inject fails through findRequiredView if any id is absent from the source
 * view, and reset nulls all three fields.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpIAmFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpIAmFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_gender_x, "field 'genderGroup'");
    target.genderGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.signup_gender_male, "field 'genderMaleButton'");
    target.genderMaleButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.signup_gender_female, "field 'genderFemaleButton'");
    target.genderFemaleButton = (RadioButton) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpIAmFragment target) {
    target.genderGroup = null;
    target.genderMaleButton = null;
    target.genderFemaleButton = null;
  }
}
