/*
 * Binds the four views of the change-email screen to the activity's fields, and clears them again.
 * inject looks up each view by id in the given source through the finder and casts it to the
 * field's widget type. reset nulls the same four fields so the activity no longer holds those
 * views.
 */
package com.solletor.android.ilove.feature.settings.email;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ChangeEmailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeEmailActivity target, Object source) {
    View view;
    // The string passed with each id names the target field, for use in the message when a
    // required view is missing.
    view = finder.findRequiredView(source, R.id.settings_change_email, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_change_email_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_change_email_new_email, "field 'newEmailText'");
    target.newEmailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_change_email_submit, "field 'submitButton'");
    target.submitButton = (Button) view;
  }
  public static void reset(ChangeEmailActivity target) {
    target.container = null;
    target.titleView = null;
    target.newEmailText = null;
    target.submitButton = null;
  }
}
