/*
 * Shows one interview question with its answer as a row of at most two lines, ellipsized at the
 * end. The answer text lives in the wrapped OpenQuestionAnswer, so setText on the row also changes
 * that object.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Context;
import android.text.TextUtils;

import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;

public class MyProfileInfoInterviewRowView extends MyProfileInfoRowView {

	private final OpenQuestionAnswer answer;

	public MyProfileInfoInterviewRowView(Context activity, OpenQuestionAnswer answer) {
		super(activity);
		this.answer = answer;

		String question;
		// The question comes from a string resource named after the id; for example, id 7 looks up
		// "profile_interview_quesion_id_7". When no such resource exists, getIdentifier returns 0,
		// getString throws, and the answer's own question text is used instead.
		try {
			question = getResources()
					.getString(
							getResources().getIdentifier("profile_interview_quesion_id_" + answer.getQuestionId(),
									"string", activity.getPackageName()));
		} catch (Exception e) {
			question = answer.getQuestionText();
		}

		init(question, true, true);

		value.setSingleLine(false);
		value.setMaxLines(2);
		value.setEllipsize(TextUtils.TruncateAt.END);

		// Calling super.setText shows the answer without writing it back into the object it was
		// read from.
		super.setText(getAnswer());
	}

	public int getQuestionId() {
		return (answer.getQuestionId());
	}

	public String getAnswer() {
		return (answer.getAnswer());
	}

	@Override
	public void setText(CharSequence message) {
		// A null message leaves the stored answer null instead of calling toString on it.
		answer.setAnswer(message == null ? null : message.toString());
		super.setText(message);
	}
}
