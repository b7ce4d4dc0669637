/*
 * Lets the user choose which genders they are interested in, shown as a two-row checkable list in
 * which at least one row always stays checked. onCreate loads fixed text and value arrays, parses
 * the current target gender from the Intent and prechecks female, male or both. Taps mark the
 * screen dirty and re-check a row if unchecking it would leave none. Saving happens through the
 * save button: the checked values become two 0/1 flags sent through currentUser, and a successful
 * response is returned as RESULT_OK with the profile before finishing.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveListActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfileDetail;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@Analytics("MyProfile/Edit/TargetGender")
public class EditTargetGenderActivity extends ILoveListActivity {

	/**
	 * Row positions; they must match the order of both resource arrays.
	 */
	private static final int MALE_OPTION_INDEX = 1;
	private static final int FEMALE_OPTION_INDEX = 0;

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.my_profile_info_multi_select_list_save)
	Button saveButton;

	private String[] texts;
	private String[] values;
	private TargetGender initialTargetGender;
	private String label;
	/**
	 * Set by any row tap; while false, saveContent just finishes.
	 */
	private boolean isDirty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		label = getIntent().getStringExtra("title");
		texts = getResources().getStringArray(R.array.target_gender_selection);
		values = getResources().getStringArray(R.array.target_gender_selection_values);
		initialTargetGender = TargetGender.get(getIntent().getStringExtra("currentTargetGender"));
		setContentView(R.layout.my_profile_info_edit_multiselect);
		initActionBar();
		initList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@OnClick(R.id.my_profile_info_multi_select_list_save)
	public void onClickSave(View widget){
		saveContent();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(label);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	private void initList() {
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.my_profile_info_list_item_choice, texts));
		// Any state that is neither both nor female checks the male row, so each branch leaves at
		// least one row checked.
		if (initialTargetGender.isBoth()) {
			getListView().setItemChecked(FEMALE_OPTION_INDEX, true);
			getListView().setItemChecked(MALE_OPTION_INDEX, true);
		} else {
			if (initialTargetGender.isFemale()) {
				getListView().setItemChecked(FEMALE_OPTION_INDEX, true);
			} else {
				getListView().setItemChecked(MALE_OPTION_INDEX, true);
			}
		}
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("incomplete-switch")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				isDirty = true;
				ListView listView = getListView();
				// The ListView has already toggled the tapped row, so this is its new state; with
				// female alone checked, tapping female gives false here and the row is checked
				// again.
				boolean checked = listView.isItemChecked(position);
				// at least one gender must stay checked
				switch (position){
					case FEMALE_OPTION_INDEX: {
						if (!checked && !listView.isItemChecked(MALE_OPTION_INDEX)){
							listView.setItemChecked(position, true);
						}	
						break;
					}
					case MALE_OPTION_INDEX: {
						if (!checked && !listView.isItemChecked(FEMALE_OPTION_INDEX)){
							listView.setItemChecked(position, true);
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Without changes the screen finishes without a request and sets no result.
	 */
	private void saveContent() {
		if (!isDirty){
			finish();
		} else {
			UserAttributes attributes = new UserAttributes();
			List<String> values = getValues();
			// The value strings "m" and "f" become flags, so the values array must contain them;
			// both rows checked send "1" and "1".
			attributes.put("interested_in_male", values.contains("m") ? "1" : "0");
			attributes.put("interested_in_female", values.contains("f") ? "1" : "0");
			// onPreExecute disables the button against a second submit; onFinally re-enables it
			// and finishes only on success, so after a failure the user stays and can retry.
			currentUser.updateUserAttributes(attributes, new SubmitProgressDialogCallback<UserProfileDetail>(this) {

				@AnalyticsEvent(category = "User", action = "Profile edited")
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					saveButton.setEnabled(false);
				}

				@Override
				public void onSuccess(UserProfileDetail result) {
					Intent data = new Intent();
					data.putExtra("profile", result);
					EditTargetGenderActivity.this.setResult(Activity.RESULT_OK,data);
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

	/**
	 * Returns the value strings of the checked rows in row order.
	 */
	private List<String> getValues() {
		List<String> result = new ArrayList<String>();
		SparseBooleanArray cip = getListView().getCheckedItemPositions();
		for (int i = 0; i < getListView().getCount(); i++) {
			if (cip.get(i)) {
				result.add(values[i]);
			}
		}
		return result;
	}
}
