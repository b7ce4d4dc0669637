/*
 * Blocks one member and can report them at the same time. onCreate reads the profile from the
 * intent and builds the form. Later, onBlockClick collects the report fields, but only while the
 * report box is checked, and passes them to CurrentUser.block. The callback's onSuccess reports
 * back to the caller and closes the screen. Every step after onCreate relies on the profile field,
 * so the activity must be started with the profile extra.
 */
package com.solletor.android.ilove.feature.blockages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.SimpleSpinnerAdapter;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfile;

/**
 * Blocks the profile passed as extra, optionally reporting it with a reason and a message. On
 * success the blocked profile is returned under "blocked".
 */
@Analytics("Blockages")
public class BlockagesActivity extends ILoveActivity {

	@InjectView(R.id.blockages_title)
	TextView titleView;

	@InjectView(R.id.blockages_report)
	CheckBox reportView;

	@InjectView(R.id.blockages_report_reason)
	Spinner reasonView;

	@InjectView(R.id.blockages_report_message)
	EditText messageView;

	@Inject
	private CurrentUser currentUser;

	private UserProfile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, so this comes ahead
		// of super.onCreate and setContentView.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blockages_activity);
		// initForm reads the username from this profile, so it has to be present before
		// initActionBar and initForm run.
		profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		initActionBar();
		initForm();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Home just finishes the activity, which returns to whatever started it without a
			// result.
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * The reason is sent as the value at the same position of blockages_report_reason_values;
	 * without a report neither reason nor message is sent.
	 */
	@OnClick(R.id.blockages_block_button)
	public void onBlockClick(View view) {
		String reason = null;
		String message = null;
		if (reportView.isChecked()) {
			// The spinner shows blockages_report_reasons and this indexes
			// blockages_report_reason_values, so both arrays must list the same reasons in the
			// same order; choosing the third entry (position 2) sends the third value.
			reason = getResources().getStringArray(R.array.blockages_report_reason_values)[reasonView.getSelectedItemPosition()];
			// The message is trimmed, so leading and trailing spaces are never sent.
			message = messageView.getText().toString().trim();
			// Blank input such as "   " trims to "" and becomes null, so it is sent the same way
			// as no message at all.
			if (TextUtils.isEmpty(message)) {
				message = null;
			}
		}
		currentUser.block(profile, true, reason, message, new ProgressIndeterminateCallback<Boolean>(self()) {

			// Overridden only to carry the analytics annotation; it behaves exactly like the base.
			@Override
			@AnalyticsEvent(action = "Block", category = "Profile")
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onSuccess(Boolean result) {
				// The toast names the blocked member by filling the username into
				// blockages_blocked_successfull.
				ILoveToast.makeText(self(), String.format(getString(R.string.blockages_blocked_successfull), profile.getUsername())).show();
				Intent data = new Intent();
				// The whole profile is returned, so the caller can tell which member to drop from
				// its own lists.
				data.putExtra("blocked", profile);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.profile_menu_block);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Reason and message can be edited only while reporting is checked.
	 */
	private void initForm() {
		titleView.setText(String.format(getString(R.string.blockages_title), profile.getUsername()));
		reasonView.setAdapter(new SimpleSpinnerAdapter(self(), R.array.blockages_report_reasons));
		reportView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				reasonView.setEnabled(isChecked);
				messageView.setEnabled(isChecked);
			}
		});
		// The listener fires only on later changes, so the enabled state is also set once here to
		// match the box's current state.
		reasonView.setEnabled(reportView.isChecked());
		messageView.setEnabled(reportView.isChecked());
	}
}
