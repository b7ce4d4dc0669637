/*
 * Screen for editing one free-text profile attribute. The starting intent supplies the title, the
 * current value and the attribute key, and the text field is prefilled with the value. The save
 * button sends the edited text under that key through CurrentUser. An unchanged text just closes
 * the screen. A successful update returns the new UserProfileDetail under "profile" with RESULT_OK
 * and closes the screen; a failed one keeps it open with the button enabled again.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.obnerio.ilove.api.domain.UserAttributesBuilder;
import com.obnerio.ilove.api.domain.UserProfileDetail;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/FreeText")
public class EditFreeTextActivity extends ILoveActivity
		implements
			AnalyticsViewData {
	@Inject
	CurrentUser currentUser;
	@InjectView(R.id.my_profile_info_free_edittext_value)
	EditText editText;
	@InjectView(R.id.my_profile_info_free_edittext_save)
	Button saveButton;
	/**
	 * Value the field started with; saving compares the current text against it to skip a needless
	 * request.
	 */
	private String initialText;
	private String label;
	/**
	 * Attribute key from the intent, used both as the update key and as the analytics view data.
	 */
	private String attribute;

	@Override
	public String getViewData() {
		return attribute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile_info_edit_freetext);
		// The extras must be read before initActionBar and initText, which use label and
		// initialText.
		label = getIntent().getStringExtra("title");
		initialText = getIntent().getStringExtra("value");
		attribute = getIntent().getStringExtra("attribute");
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

	@OnClick(R.id.my_profile_info_free_edittext_save)
	public void onClickSave(View v) {
		saveContent();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(label);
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
		// With an initial value of "abc" and the field still holding "abc", the screen closes
		// without setting a result. A null initial value never equals the field text, so saving
		// then always submits.
		if (getContent().equals(initialText)) {
			finish();
		} else {
			UserAttributesBuilder builder = new UserAttributesBuilder().put(
					attribute, getContent());
			currentUser.updateUserAttributes(builder.build(),
					new SubmitProgressDialogCallback<UserProfileDetail>(this) {
						@AnalyticsEvent(category = "User", action = "Profile edited")
						@Override
						public void onPreExecute() {
							super.onPreExecute();
							// The button stays disabled while the request runs, so a second submit
							// cannot start.
							saveButton.setEnabled(false);
						}

						@Override
						public void onSuccess(UserProfileDetail result) {
							// The returned profile goes back to the caller under the "profile"
							// extra.
							Intent data = new Intent();
							data.putExtra("profile", result);
							setResult(RESULT_OK, data);
						}

						@Override
						public void onFinally(boolean success) {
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
