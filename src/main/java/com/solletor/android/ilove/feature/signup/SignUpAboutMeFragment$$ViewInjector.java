/*
 * Binds the three views of SignUpAboutMeFragment by resource id. inject looks each one up in
 * source through the ButterKnife finder, casts it to its widget type and stores it in the
 * fragment's package-visible field. reset sets the same fields back to null. The quoted strings
 * name the field in the error raised when a required view is missing.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpAboutMeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpAboutMeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_dateofbirth, "field 'dateOfBirthText'");
    target.dateOfBirthText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signup_dateofbirth_picker, "field 'dateOfBirthPicker'");
    target.dateOfBirthPicker = (ImageView) view;
    view = finder.findRequiredView(source, R.id.signup_location_autocomplete, "field 'locationAutoComplete'");
    target.locationAutoComplete = (AutoCompleteTextView) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpAboutMeFragment target) {
    target.dateOfBirthText = null;
    target.dateOfBirthPicker = null;
    target.locationAutoComplete = null;
  }
}
