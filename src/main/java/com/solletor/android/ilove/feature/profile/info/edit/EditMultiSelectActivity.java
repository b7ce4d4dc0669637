/*
 * Lets the user pick one or several options for one profile attribute and sends the choice to the
 * server. onCreate reads the title, enum type, resource ids of parallel text and value arrays, the
 * mode, the preselected values and the attribute name from the launching Intent. It then sets the
 * layout and builds the action bar, the checkable list and the save button. Row taps mark the
 * screen dirty: in single mode a tap saves at once, in multi mode the save button does. A
 * successful save returns the updated profile as RESULT_OK and finishes.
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
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveListActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ViewUtils;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfileDetail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("rawtypes")
@Analytics("MyProfile/Edit/MultiSelect")
public class EditMultiSelectActivity extends ILoveListActivity implements AnalyticsViewData {

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.my_profile_info_multi_select_list_save)
	Button saveButton;

	/**
	 * True gives a multiple-choice list with a visible save button; false gives single choice that
	 * saves on tap.
	 */
	private boolean multiSelect;
	/**
	 * Only used to precheck rows; initList iterates it, so the Intent must carry the list.
	 */
	private List<String> initialSelectedValues;
	private String attribute;
	/**
	 * Row i shows texts[i] and stands for values[i], so both arrays need at least as many entries
	 * as the list has rows.
	 */
	private String[] texts;
	/**
	 * Each entry must name a constant of type, since idOf passes it to Enum.valueOf.
	 */
	private String[] values;
	private String label;
	/**
	 * Enum whose constants are named by values and which has a public no-argument getId.
	 */
	private Class<? extends Enum> type;
	/**
	 * Set by any row tap or selection; while false, saveContent just finishes.
	 */
	private boolean isDirty;

	public String getViewData() {
		return attribute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		label = getIntent().getStringExtra("title");
		type = (Class<? extends Enum>) getIntent().getSerializableExtra("type");
		// With the -1 default, getStringArray throws Resources.NotFoundException, so the launcher
		// must pass both array ids.
		int arrayTextResId = getIntent().getIntExtra("arrayTextResId", -1);
		texts = getResources().getStringArray(arrayTextResId);
		int arrayValueResId = getIntent().getIntExtra("arrayValueResId", -1);
		values = getResources().getStringArray(arrayValueResId);
		// Multi-select is the default when the extra is missing.
		multiSelect = getIntent().getBooleanExtra("multiSelect", true);
		initialSelectedValues = getIntent().getStringArrayListExtra("selectedValues");
		attribute = getIntent().getStringExtra("attribute");
		// The layout is set first because the helpers below need its list and save button.
		setContentView(R.layout.my_profile_info_edit_multiselect);
		initActionBar();
		initList();
		initSaveButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {
			// The Up arrow leaves without saving or setting a result.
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
		getListView().setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.my_profile_info_list_item_choice, texts));
		// Prechecks each row whose raw value string equals a preselected one; values {A,B,C} with
		// selected [C] checks only row 2. The incoming strings must therefore be enum names, not
		// the ids sent on save.
		for (int i = 0; i < getListView().getCount(); i++) {
			boolean checked = false;
			for (String v : initialSelectedValues) {
				if (values[i].equals(v)) {
					checked = true;
					break;
				}
			}
			getListView().setItemChecked(i, checked);
		}
		// The ListView updates its checked rows before calling this, so a single-mode save already
		// sees the tapped row.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				isDirty = true;
				if (!multiSelect) {
					saveContent();
				}
			}
		});
		// Selecting a row without clicking it is treated the same as a tap.
		getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				isDirty = true;
				if (!multiSelect) {
					saveContent();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				//Nothing to do
			}
		});
	}

	private void initSaveButton() {
		// The button is shown only in multi mode.
		ViewUtils.setVisibleOrGone(saveButton, multiSelect);
	}

	/**
	 * Without changes the screen finishes without a request and sets no result.
	 */
	private void saveContent() {
		if (!isDirty){
			finish();
		} else {
			UserAttributes attrs = new UserAttributes();
			if (multiSelect) {
				attrs.put(attribute, getValues());
			} else {
				String value = getValue();
				// Nothing checked in single mode: finish without sending anything.
				if (value == null) {
					finish();
					return;
				}
				attrs.put(attribute, getValue());
			}
			// onPreExecute disables the button against a second submit; onFinally re-enables it
			// and finishes only on success, so after a failure the user stays and can retry.
			currentUser.updateUserAttributes(attrs, new SubmitProgressDialogCallback<UserProfileDetail>(this) {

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
					EditMultiSelectActivity.this.setResult(Activity.RESULT_OK,data);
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
	 * Walks every row in order and keeps the ids of checked ones; rows 0 and 2 checked give
	 * [idOf(values[0]), idOf(values[2])].
	 */
	private List<String> getValues() {
		List<String> result = new ArrayList<String>();
		SparseBooleanArray cip = getListView().getCheckedItemPositions();
		for (int i = 0; i < getListView().getCount(); i++) {
			if (cip.get(i)) {
				result.add(idOf(values[i]));
			}
		}
		return result;
	}

	/**
	 * First checked id, or null when no row is checked.
	 */
	private String getValue() {
		String result = null;
		List<String> values = getValues();
		if (values.size() > 0) {
			result = values.get(0);
		}
		return result;
	}

	/**
	 * Looks up the constant by name and calls its getId reflectively; a getId returning 3 yields
	 * "3". Any failure, such as an unknown name or a missing getId, is rethrown unchecked.
	 */
	private String idOf(String textEnum) {
		String result = null;
		try {
			Method m = type.getMethod("getId");
			result = String.valueOf(m.invoke(Enum.valueOf(type, textEnum)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

}
