/*
 * Sign-up page where the user picks a gender with two radio buttons. Checking a button posts a
 * gender attribute event built from that button's tag, and clicking either button also asks the
 * wizard to move to the next page. isValid requires a checked button and alerts otherwise, and
 * merge copies the chosen Gender into the registration builder; both map the checked id to MALE or
 * FEMALE.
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
import com.obnerio.ilove.api.domain.Gender;

public class SignUpIAmFragment extends SignUpBaseFragment {

	@InjectView(R.id.signup_gender_x)
	RadioGroup genderGroup;
	@InjectView(R.id.signup_gender_male)
	RadioButton genderMaleButton;
	@InjectView(R.id.signup_gender_female)
	RadioButton genderFemaleButton;

	@Override
	protected boolean isValid() {
		// With nothing checked no id matches, so the gender is null and the page is invalid.
		boolean valid = getSelectedGender() != null;

		showError(!valid);

		return valid;
	}

	@Override
	protected void merge(SignUpRegistrationAttributesBuilder builder) {
		builder.gender(getSelectedGender());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_up_i_am, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initButtons();
	}

	private void initButtons() {
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton) findViewById(checkedId);
				// Here the gender comes from the checked button's tag, not from the id mapping in
				// getSelectedGender.
				Gender gender = Gender.get((String) button.getTag());

				fireAttributeChanged("gender", gender);
			}
		});

		View.OnClickListener fireNextPageListener = new View.OnClickListener() {
			public void onClick(View v) {
				fireGoNextPage();
			};
		};

		// A click checks the button before the listener runs, so the gender event comes before the
		// page change; clicking an already checked button still advances.
		genderMaleButton.setOnClickListener(fireNextPageListener);
		genderFemaleButton.setOnClickListener(fireNextPageListener);
	}

	private Gender getSelectedGender() {
		Gender gender = null;

		switch (genderGroup.getCheckedRadioButtonId()) {
		case R.id.signup_gender_male:
			gender = Gender.MALE;
			break;
		case R.id.signup_gender_female:
			gender = Gender.FEMALE;
			break;
		}

		return gender;
	}

	private void showError(boolean show) {
		if (show) {
			AlertUtils.alert(self(), R.string.signup_create_profile,
					R.string.signup_gender_missing);
		}
	}

}
