/*
 * Binds the question title, answer field and save button of EditInterviewAnswerActivity by id and
 * forwards debounced clicks on the button to onClickSave; reset nulls the three references.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class EditInterviewAnswerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.info.edit.EditInterviewAnswerActivity target, Object source) {
    View view;
    // Each lookup requires its view; the quoted text names the target field for the error raised
    // when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_value, "field 'editText'");
    target.editText = (EditText) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_interview_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    // target is declared final so the anonymous listener can call onClickSave on it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickSave(p0);
        }
      });
  }

  public static void reset(com.solletor.android.ilove.feature.profile.info.edit.EditInterviewAnswerActivity target) {
    target.titleView = null;
    target.editText = null;
    target.saveButton = null;
  }
}
