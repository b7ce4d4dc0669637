/*
 * Lets the user change the stored search criteria. onCreate reads the criteria from currentUser
 * and fills the gender radio group, two age spinners, the distance bar and the location text from
 * them. The location row opens LocationSelectorActivity, whose returned Address is kept in address
 * and shown. Saving writes the chosen values and page 1 into the same criteria object and adds the
 * picked place if there is one. It then stores the criteria through currentUser and finishes with
 * RESULT_OK.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.service.location.LocationUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.search.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the stored search criteria: who to look for, the age range, the distance and the place
 * searched around. Saving stores them and returns RESULT_OK; leaving by Up or Back keeps the old
 * ones.
 */
@Analytics("Matches/Criteria")
public class SearchCriteriaActivity extends ILoveActivity {

	/**
	 * Ages 18 to 99 give 82 spinner entries; position p stands for age 18 + p, e.g. position 7 is
	 * 25.
	 */
	private static final int MINIMUM_AGE = 18;
	private static final int MAXIMUM_AGE = 99;

	@InjectView(R.id.matches_criteria_target_gender)
	RadioGroup targetGenderView;

	@InjectView(R.id.matches_criteria_age_min)
	Spinner minimumAgeView;

	@InjectView(R.id.matches_criteria_age_max)
	Spinner maximumAgeView;

	@InjectView(R.id.matches_criteria_distance)
	DistanceSeekBar distanceView;

	@InjectView(R.id.matches_criteria_location)
	TextView locationView;

	@Inject
	private CurrentUser currentUser;

	private SearchCriteria criteria;

	/**
	 * The place picked in this screen; null keeps the stored one.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matches_criteriapreferences);
		// criteria must be read before the init steps, all of which read from it.
		criteria = currentUser.getSearchCriteria();
		initActionBar();
		initTargetGender();
		initAges();
		distanceView.setDistance(criteria.getDistance());
		showLocation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up only finishes, without setting a result, so nothing is stored.
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or other result leaves address and the shown location as they were.
		if (Constants.LOCATION_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			address = data.getParcelableExtra("address");
			showLocation();
		}
	}

	@OnClick(R.id.matches_criteria_location_row)
	public void onLocationClick(View view) {
		Intent intent = new Intent(self(), LocationSelectorActivity.class);
		// A place already picked here is passed along; with none, no extra is sent.
		if (address != null) {
			intent.putExtra("address", address);
		}
		startActivityForResult(intent, Constants.LOCATION_REQUEST_CODE);
	}

	/**
	 * A range given the wrong way round is turned round. The search starts again at page 1.
	 */
	@OnClick(R.id.matches_criteria_save)
	public void onSaveClick(View view) {
		// Both spinners use the same 18-based mapping. Min 40 and max 30, for example, are saved
		// as 30 to 40.
		int minimumAge = MINIMUM_AGE + minimumAgeView.getSelectedItemPosition();
		int maximumAge = MINIMUM_AGE + maximumAgeView.getSelectedItemPosition();
		criteria.forTargetGender(getSelectedTargetGender())
				.withMinimumAgeOf(Math.min(minimumAge, maximumAge)).and().withMaximumAgeOf(Math.max(minimumAge, maximumAge))
				.lookingAroundTheDistanceOf(distanceView.getDistance())
				.startingAtPage(1);
		// Without a newly picked address the criteria keep whatever location they had.
		if (address != null) {
			criteria.usingGeoLocation(LocationUtils.toGeoLocation(address));
		}
		currentUser.setSearchCriteria(criteria);
		setResult(RESULT_OK);
		finish();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.matches_menu_criteria);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initTargetGender() {
		TargetGender targetGender = criteria.getTargetGender();
		// Any gender other than BOTH or MALE, null included, checks the female button.
		targetGenderView.check(targetGender == TargetGender.BOTH ? R.id.matches_criteria_target_gender_both
				: targetGender == TargetGender.MALE ? R.id.matches_criteria_target_gender_male
				: R.id.matches_criteria_target_gender_female);
	}

	private TargetGender getSelectedTargetGender() {
		switch (targetGenderView.getCheckedRadioButtonId()) {
			case R.id.matches_criteria_target_gender_both:
				return TargetGender.BOTH;
			case R.id.matches_criteria_target_gender_male:
				return TargetGender.MALE;
			// Also reached when no button is checked, so FEMALE is the fallback.
			default:
				return TargetGender.FEMALE;
		}
	}

	private void initAges() {
		List<Integer> ages = new ArrayList<Integer>();
		for (int age = MINIMUM_AGE; age <= MAXIMUM_AGE; age++) {
			ages.add(age);
		}
		minimumAgeView.setAdapter(newAgeAdapter(ages));
		maximumAgeView.setAdapter(newAgeAdapter(ages));
		// An unset minimum shows 18 (position 0) and an unset maximum 99 (position 81).
		minimumAgeView.setSelection(getAgePosition(criteria.getMinimumAge(), MINIMUM_AGE));
		maximumAgeView.setSelection(getAgePosition(criteria.getMaximumAge(), MAXIMUM_AGE));
	}

	private ArrayAdapter<Integer> newAgeAdapter(List<Integer> ages) {
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(self(), android.R.layout.simple_spinner_item, ages);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private int getAgePosition(Integer age, int unsetAge) {
		// Clamping keeps the position within 0..81: age 15 becomes 18 and position 0, 120 becomes
		// 99 and position 81, 35 gives position 17.
		int value = age == null ? unsetAge : Math.max(MINIMUM_AGE, Math.min(MAXIMUM_AGE, age));
		return value - MINIMUM_AGE;
	}

	/**
	 * A place picked here shows its name; the stored place is known only by its coordinates.
	 */
	private void showLocation() {
		if (address != null) {
			locationView.setText(LocationUtils.formatShortAddress(address));
		} else if (criteria.hasLocation()) {
			GeoLocation location = criteria.getLocation();
			// Two decimals in the default locale, e.g. 48.8566 shows as 48.86. With neither a
			// picked nor a stored place, the text keeps its layout value.
			locationView.setText(String.format("%.2f, %.2f", location.getLatitude(), location.getLongitude()));
		}
	}
}
