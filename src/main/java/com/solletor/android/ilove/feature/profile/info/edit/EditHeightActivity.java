/*
 * Screen for editing the user's height with a seek bar whose progress is an offset from MIN_VALUE,
 * so positions 0 to 91 cover heights 121 to 212. The intent supplies the title and the current
 * height. Every progress change relabels the shown height through
 * UserProfilePresenter.formatHeight, and save sends the chosen height as the "height" attribute
 * through CurrentUser. An unchanged height just closes the screen, a successful update returns the
 * new profile with RESULT_OK, and a failed one leaves the screen open.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.obnerio.ilove.api.domain.UserAttributesBuilder;
import com.obnerio.ilove.api.domain.UserProfileDetail;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/Height")
public class EditHeightActivity extends ILoveActivity {
	/**
	 * Lowest and highest selectable heights; the seek bar's range is their difference.
	 */
	private static final int MIN_VALUE = 121;
	private static final int MAX_VALUE = 212;
	@Inject
	CurrentUser currentUser;
	@InjectView(R.id.my_profile_info_edit_height_save)
	Button saveButton;
	@InjectView(R.id.my_profile_info_edit_height_text)
	TextView seekValue;
	@InjectView(R.id.my_profile_info_edit_height_value)
	SeekBar seekBar;
	private String label;
	private int initialHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_profile_info_edit_height);
		label = getIntent().getStringExtra("title");
		// A missing extra defaults to 0, below MIN_VALUE. setProgress then clamps the negative
		// offset to 0, so the bar shows 121 while initialHeight stays 0, and any save submits.
		initialHeight = getIntent().getIntExtra("value", 0);
		initActionBar();
		initSeekBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.my_profile_info_edit_height_save)
	public void onClickSave(View v) {
		saveContent();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(label);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initSeekBar() {
		// A max of 212 - 121 = 91 gives 92 positions, one per whole height.
		seekBar.setMax(MAX_VALUE - MIN_VALUE);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int value,
					boolean fromUser) {
				updateProgressLabel(value);
			}

		});
		// An initial height of 180 sets progress 180 - 121 = 59.
		seekBar.setProgress(initialHeight - MIN_VALUE);
		// Needed because setProgress fires no change callback when the progress does not change.
		// An initial height of 121 maps to offset 0, the bar's starting value, and would otherwise
		// leave the label empty.
		updateProgressLabel(seekBar.getProgress());
	}

	private void updateProgressLabel(int value) {
		// Adds the offset back, so progress 59 labels a height of 180.
		int computedValue = value + MIN_VALUE;
		seekValue.setText(UserProfilePresenter.formatHeight(self(),
				computedValue));
	}

	/**
	 * Uses the same offset conversion as the label, so the saved height matches what the user
	 * sees.
	 */
	private int getContent() {
		return seekBar.getProgress() + MIN_VALUE;
	}

	private void saveContent() {
		if (getContent() == initialHeight) {
			finish();
		} else {
			UserAttributesBuilder builder = new UserAttributesBuilder().put(
					"height", String.valueOf(getContent()));
			currentUser.updateUserAttributes(builder.build(),
					new SubmitProgressDialogCallback<UserProfileDetail>(this) {
						@AnalyticsEvent(category = "User", action = "Profile edited")
						@Override
						public void onPreExecute() {
							super.onPreExecute();
							// Disabled while the request runs, so a second submit cannot start.
							saveButton.setEnabled(false);
						}

						@Override
						public void onSuccess(UserProfileDetail result) {
							Intent data = new Intent();
							data.putExtra("profile", result);
							setResult(RESULT_OK, data);
						}

						@Override
						public void onFinally(boolean success) {
							// Re-enables the button in every outcome, and closes only on success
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
