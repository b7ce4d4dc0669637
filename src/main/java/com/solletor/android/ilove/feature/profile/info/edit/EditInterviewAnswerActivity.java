/*
 * Screen for editing the user's answer to one interview question. The intent supplies the question
 * text, shown in the title view in a Roboto Medium font, the current answer and the question id.
 * Save sends the edited answer through CurrentUser.updateOpenQuestionAnswer. On success the caller
 * gets RESULT_OK with the question id and the answer, and the screen closes. An unchanged answer
 * closes the screen without a request, and a failed update leaves it open for another try.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.FontUtils;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/Interview")
public class EditInterviewAnswerActivity extends ILoveActivity implements AnalyticsViewData {
	@Inject
	CurrentUser currentUser;
	@InjectView(R.id.my_profile_info_interview_title)
	TextView titleView;
	@InjectView(R.id.my_profile_info_interview_value)
	EditText editText;
	@InjectView(R.id.my_profile_info_interview_save)
	Button saveButton;
	private String initialText;
	/**
	 * Identifies the question for the update and serves as analytics view data; it defaults to 1
	 * when the intent lacks it.
	 */
	private int questionId;

	@Override
	public String getViewData() {
		return String.valueOf(questionId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile_info_edit_interview);
		String question = getIntent().getStringExtra("title");
		titleView.setText(question);
		FontUtils.useRobotoMediumFont(titleView);
		initialText = getIntent().getStringExtra("value");
		questionId = getIntent().getIntExtra("questionId", 1);
		initActionBar();
		initText();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.my_profile_info_interview_save)
	public void onClickSave(View v) {
		saveContent();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// The bar shows a fixed string resource rather than the intent's title, because the
		// question text already sits in titleView.
		actionBar.setTitle(R.string.profile_interview);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initText() {
		editText.setText(initialText);
	}

	private String getContent() {
		return editText.getText().toString();
	}

	private void saveContent() {
		// An unchanged answer closes the screen with no result set. A null initial answer never
		// matches, so saving then always submits.
		if (getContent().equals(initialText)) {
			finish();
		} else {
			currentUser.updateOpenQuestionAnswer(questionId, getContent(),
					new SubmitProgressDialogCallback<Boolean>(this) {
						@AnalyticsEvent(category = "User", action = "Profile edited")
						@Override
						public void onPreExecute() {
							super.onPreExecute();
							// Disabled while the request runs, so a second submit cannot start.
							saveButton.setEnabled(false);
						}

						@Override
						public void onSuccess(Boolean result) {
							Intent data = new Intent();
							data.putExtra("questionId", questionId);
							// The answer is read from the field again at this point rather than
							// taken from the submitted value.
							data.putExtra("answer", getContent());
							setResult(RESULT_OK, data);
						}

						@Override
						public void onFinally(boolean success) {
							// Re-enables the button in every outcome, and finishes only on success
							// so a failed save can be retried.
							super.onFinally(success);
							saveButton.setEnabled(true);
							if (success) {
								finish();
							}
						}
					});
		}
	}
}
