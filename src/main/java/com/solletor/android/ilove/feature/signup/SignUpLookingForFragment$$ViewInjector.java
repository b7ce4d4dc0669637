/*
 * Looks up the target-gender radio group and its three buttons in a given source and assigns them
 * to a SignUpLookingForFragment. reset nulls all four references once the views are no longer
 * used.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpLookingForFragment$$ViewInjector {
  /**
   * Each found view is cast to RadioGroup or RadioButton. A layout whose view under an id has a
   * different type fails with a ClassCastException here, and the label names the field for a
   * missing id.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpLookingForFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_x, "field 'targetGenderGroup'");
    target.targetGenderGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_guys, "field 'targetGenderGuysButton'");
    target.targetGenderGuysButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_girls, "field 'targetGenderGirlsButton'");
    target.targetGenderGirlsButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.signup_target_gender_both, "field 'targetGenderBothButton'");
    target.targetGenderBothButton = (RadioButton) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpLookingForFragment target) {
    target.targetGenderGroup = null;
    target.targetGenderGuysButton = null;
    target.targetGenderGirlsButton = null;
    target.targetGenderBothButton = null;
  }
}
