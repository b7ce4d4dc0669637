/*
 * Copies the question and answer TextViews of an interview row into the target's fields by id;
 * findRequiredView throws if either is absent from source. reset nulls both fields.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ProfileInfoInterviewRowView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileInfoInterviewRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_info_interview_question, "field 'questionView'");
    target.questionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_interview_answer, "field 'answerView'");
    target.answerView = (TextView) view;
  }

  public static void reset(ProfileInfoInterviewRowView target) {
    target.questionView = null;
    target.answerView = null;
  }
}
