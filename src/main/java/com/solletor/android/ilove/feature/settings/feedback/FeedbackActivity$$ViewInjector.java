/*
 * Binds the four views of the feedback screen to the activity's fields, and clears them again.
 * inject looks up each view by id in the given source through the finder and casts it to the
 * widget type of its field. reset nulls the same fields so the activity stops holding the views.
 */
package com.solletor.android.ilove.feature.settings.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    // Each required lookup carries the target field name, for the message used when that id is not
    // found.
    view = finder.findRequiredView(source, R.id.feedback, "field 'container'");
    target.container = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.feedback_subject, "field 'subjectSpinner'");
    target.subjectSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.feedback_comments, "field 'commentsEditText'");
    target.commentsEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.feedback_send_button, "field 'sendButton'");
    target.sendButton = (Button) view;
  }
  public static void reset(FeedbackActivity target) {
    target.container = null;
    target.subjectSpinner = null;
    target.commentsEditText = null;
    target.sendButton = null;
  }
}
