/*
 * Builds one interview row showing a question and the member's answer. The constructor inflates
 * the row layout into this view, binds the two text views and then looks for a local string
 * resource built from the question id. If no such string exists, it falls back to the question
 * text carried by the answer object.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;

public class ProfileInfoInterviewRowView extends LinearLayout {

	@InjectView(R.id.profile_info_interview_question)
	TextView questionView;

	@InjectView(R.id.profile_info_interview_answer)
	TextView answerView;

	public ProfileInfoInterviewRowView(Context context, OpenQuestionAnswer answer) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.profile_info_interview_row, this);
		ButterKnife.inject(this);

		String questionText;

		try {
			// For example, question id 7 gives the name "profile_interview_quesion_id_7", spelled
			// exactly as here.
			String resourceName = "profile_interview_quesion_id_" + answer.getQuestionId(); 
			// getIdentifier returns 0 when no such string exists, and getString(0) then throws
			// Resources.NotFoundException, which the catch below turns into the fallback.
			int resId = getResources().getIdentifier(resourceName, "string", context.getPackageName());
			questionText = getResources().getString(resId);
		} catch (Exception e) {
			// no localized string for this question, use the text sent by the server
			questionText = answer.getQuestionText();
		}

		questionView.setText(questionText);
		// The answer text is set as given. The activity creates rows only for non-empty answers.
		answerView.setText(answer.getAnswer());
	}

}
