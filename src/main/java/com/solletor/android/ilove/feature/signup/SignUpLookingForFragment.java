/*
 * Asks which gender the user is looking for, as one step of the sign-up flow. The checked button
 * in targetGenderGroup is the only state kept. getSelectedTargetGender maps its id to a
 * TargetGender for both isValid and merge. A change of selection fires an attribute-changed event
 * built from the button's tag, and a click on any button moves to the next page.
 */
package com.solletor.android.ilove.feature.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.AlertUtils;
import com.obnerio.ilove.api.domain.TargetGender;

public class SignUpLookingForFragment extends SignUpBaseFragment {
	@InjectView(R.id.signup_target_gender_x) RadioGroup targetGenderGroup;
	@InjectView(R.id.signup_target_gender_guys) RadioButton targetGenderGuysButton;
	@InjectView(R.id.signup_target_gender_girls) RadioButton targetGenderGirlsButton;
	@InjectView(R.id.signup_target_gender_both) RadioButton targetGenderBothButton;

	@Override
	protected boolean isValid() {
		// With nothing checked, getSelectedTargetGender returns null, so the step fails and an
		// alert is shown.
		boolean valid = getSelectedTargetGender() != null;
		showError(!valid);
		return valid;
	}

	@Override
	protected void merge(SignUpRegistrationAttributesBuilder builder) {
		builder.targetGender(getSelectedTargetGender());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_up_looking_for, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initButtons();
	}

	private void initButtons() {
		targetGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton) findViewById(checkedId);
				// The event value comes from the button's tag string through TargetGender.get, not
				// from the id mapping in getSelectedTargetGender.
				TargetGender targetGender = TargetGender.get((String) button.getTag());
				fireAttributeChanged("targetGender", targetGender);
			}
		});

		View.OnClickListener fireNextPageListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireGoNextPage();
			}
		};

		// On a click, a RadioButton becomes checked before its click listener runs. The
		// attribute-changed event therefore fires before the page change.
		targetGenderGuysButton.setOnClickListener(fireNextPageListener);
		targetGenderGirlsButton.setOnClickListener(fireNextPageListener);
		targetGenderBothButton.setOnClickListener(fireNextPageListener);
	}

	private TargetGender getSelectedTargetGender() {
		// Any id other than the three buttons, including -1 when nothing is checked, maps to null.
		switch (targetGenderGroup.getCheckedRadioButtonId()) {
			case R.id.signup_target_gender_guys:
				return TargetGender.MALE;

			case R.id.signup_target_gender_girls:
				return TargetGender.FEMALE;

			case R.id.signup_target_gender_both:
				return TargetGender.BOTH;

			default:
				return null;
		}
	}

	private void showError(boolean show) {
		if (show) {
			AlertUtils.alert(self(), R.string.signup_create_profile, R.string.signup_target_gender_missing);
		}
	}
}
