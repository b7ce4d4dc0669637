/*
 * Collects the birth date and home location on one sign-up page and hands them to the registration
 * builder. The birth date comes from a date picker dialog or, if not yet set, from the Facebook
 * data carried in the activity intent. The location starts from the injected GPS fix or the last
 * known location, and changes through a text field that geocodes typed queries into suggestions
 * held by LocationAdapter. Chosen values live in birthDate and currentLocation, survive recreation
 * through the saved-instance bundle, are checked by isValid and are copied out by merge.
 * setLocation raises the initializingLocation flag while it writes the field, so that its own edit
 * does not start another lookup.
 */
package com.solletor.android.ilove.feature.signup;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.domain.CurrentLocation;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.service.location.LocationUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.BuildUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.solletor.android.ilove.util.ValidationUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.GeoLocation;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class SignUpAboutMeFragment extends SignUpBaseFragment {
	
    @Inject
    private CurrentLocation currentGpsLocation;
    
    @Inject
    private AsyncApi asyncApi;
    
    @InjectView(R.id.signup_dateofbirth)
    EditText dateOfBirthText;
    
    @InjectView(R.id.signup_dateofbirth_picker)
    ImageView dateOfBirthPicker;
    
    @InjectView(R.id.signup_location_autocomplete)
    AutoCompleteTextView locationAutoComplete;
	
	private Calendar birthDate;
    private LocationAdapter locationAdapter;
	private GeoLocation currentLocation;
	
	/**
	 * Location known when the page was first set up; captured once, and guarded by
	 * initialCurrentLocationSet so that a restored null is not replaced later.
	 */
	private GeoLocation initialCurrentLocation;
	private boolean initialCurrentLocationSet;
	
	/**
	 * True only while setLocation runs; the text watcher checks it to ignore edits made by code.
	 */
	private boolean initializingLocation;

    @Override
    protected boolean isValid() {
        // The first failing check passes valid as true, so only that field requests focus and
        // later errors only show their message. E.g. with a missing birth date and an empty
        // location, focus goes to the date field and the location field still gets its error.
        boolean valid = true;
        
        // Both the text and the Calendar must be present: opening the picker sets birthDate to a
        // default without filling the text, which still counts as missing.
        String dateOfBirth = dateOfBirthText.getText().toString();
        if (getBirthDate() == null || StringUtils.isEmpty(dateOfBirth)) {
        	setErrorOn(dateOfBirthText, R.string.signup_dateofbirth_missing, valid);
        	valid = false;
        } else if (getBirthDate() != null && !ValidationUtils.isOlderEnough(getBirthDate())) {
        	setErrorOn(dateOfBirthText, R.string.signup_dateofbirth_not_old_enough, valid);
        	valid = false;
        } else if (getBirthDate() != null && ValidationUtils.isTooOld(getBirthDate())) {
        	setErrorOn(dateOfBirthText, R.string.signup_dateofbirth_too_old, valid);
        	valid = false;
        }
        
        // The location check is skipped while the field is hidden during the reverse lookup
        // started in onResume.
        if (ViewUtils.isVisible(locationAutoComplete)) {
	        if (StringUtils.isEmpty(locationAutoComplete.getText().toString()) || currentLocation == null) {
	        	setErrorOn(locationAutoComplete, R.string.signup_location_missing, valid);
	        	valid = false;
	        }
        }
        
        return valid;
    }
	
    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        builder.
        		birthdate(getBirthDate()).
        		location(currentLocation);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sign_up_about_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Restored before initDefaultValue runs, so that the defaults only fill values the saved
		// state did not already carry.
		if (savedInstanceState != null) {
			currentLocation = (GeoLocation) savedInstanceState.getSerializable("currentLocation");
			initialCurrentLocation = (GeoLocation) savedInstanceState.getSerializable("initialCurrentLocation");
			initialCurrentLocationSet = savedInstanceState.getBoolean("initialCurrentLocationSet");
			birthDate = (Calendar) savedInstanceState.getSerializable("birthDate");
		}
		
		bindPickerDialogListeners(dateOfBirthText);
		bindPickerDialogListeners(dateOfBirthPicker);
		initDefaultValue();
		initLocationAutoCompletion();
		initKeyboardListener();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("currentLocation", currentLocation);
		outState.putSerializable("initialCurrentLocation", initialCurrentLocation);
		outState.putBoolean("initialCurrentLocationSet", initialCurrentLocationSet);
		outState.putSerializable("birthDate", birthDate);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// initialCurrentLocation == null when no location was known on first creation
		if (initialCurrentLocation != null && currentLocation != null) {
				
			// hide location edit while locating as it can take some time
			locationAutoComplete.setVisibility(View.GONE);
			
			// Reverse-geocodes the current coordinates so the field shows a readable address; this
			// runs on every resume when both locations are known. Both callbacks check that the
			// activity is still running, since the answer may arrive after it is gone.
			asyncApi.locate(currentLocation.getLatitude(), currentLocation.getLongitude(), new AsyncCallback<Address>(getActivity()) {
				@Override
				public void onSuccess(Address result) {
					if (result != null && ActivityUtils.isActivityStillRunning(getActivity())) {
						setLocation(result);
					}
				}

				@Override
				public void onFinally(boolean success) {
					if (ActivityUtils.isActivityStillRunning(getActivity())) {
						locationAutoComplete.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	private void initDefaultValue() {
	    // The Facebook birthday is applied only when no date was restored, so a date the user
	    // picked is kept across recreation.
	    FacebookData fbData = (FacebookData) IntentUtils.getExtraFrom(getActivity().getIntent());
	    if (fbData != null) {
	        Calendar birtday = fbData.getBirthday();
	        if (birtday != null && birthDate == null) {
	            setBirthDate(birtday);
	        }
	    }
		
	    if (currentLocation == null) {
		    // Prefers the injected current fix and falls back to the platform's last known
		    // location; if neither exists, currentLocation stays null and the location has to be
		    // entered by hand.
		    if (currentGpsLocation != null && currentGpsLocation.get() != null) {
				Location gpsLocation = currentGpsLocation.get();
				currentLocation =  new GeoLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude());
		    } else {
		    	Location lastKnownLocation = LocationUtils.getLastKnownLocation(getActivity());
		    	if (lastKnownLocation != null) {
		    		currentLocation = new GeoLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
		    	}
		    }
	    }
	    
	    // Runs once per page lifetime, recreations included, because the flag is saved with the
	    // instance state.
	    if (!initialCurrentLocationSet) {
	    	initialCurrentLocation = currentLocation;
			initialCurrentLocationSet = true;
	    }
	}

	private void initLocationAutoCompletion() {
		// Suggestions are shown from three typed characters on.
		locationAutoComplete.setThreshold(3);
		locationAutoComplete.setAdapter(locationAdapter = new LocationAdapter(getActivity()));
		
		locationAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, not only those past the threshold, sends the field text to the
				// geocoder. Edits made by setLocation are skipped through initializingLocation,
				// and the results replace the adapter contents.
				if (!initializingLocation && ActivityUtils.isActivityStillRunning(getActivity()) && locationAutoComplete != null) {
					
					String query = locationAutoComplete.getText().toString();
					asyncApi.locate(query, new ProgressIndeterminateCallback<List<Address>>(getActivity()) {
						@Override
						public void onSuccess(List<Address> result) {
							locationAdapter.addAll(result);
						}
					});
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		locationAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
			@Override
			public boolean isValid(CharSequence text) {
				// Text is never treated as valid, so each validation pass run by
				// AutoCompleteTextView, such as on focus loss, calls fixText and puts its result
				// into the field.
				return false;
			}
			
			@Override
			public CharSequence fixText(CharSequence invalidText) {
				CharSequence validText = null;
				// With exactly one suggestion, that address is adopted as the location. With zero
				// or several, the null result leaves the field empty, which isValid then reports.
				if (locationAdapter.getCount() == 1 && ActivityUtils.isActivityStillRunning(getActivity()) && locationAutoComplete != null) {
					Address address = locationAdapter.getAddress(0);
					setLocation(address);
					validText = LocationUtils.formatAddress(address);
				}
				return validText;
			}
		});
		
		locationAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter list directly, because the filter never
				// reorders or removes entries.
				setLocation(locationAdapter.getAddress(position));
			}
		});
	}
	
    private void initKeyboardListener() {
    	locationAutoComplete.setOnEditorActionListener(newFireGoNextPageEditorActionListener());
    }
	
	private Calendar getBirthDate() {
		return birthDate;
	}
	
	private void setBirthDate(Calendar birthDate) {
		this.birthDate = birthDate;
    	
    	// Clears any earlier error because a new value has been chosen; the text uses the default
    	// locale's date format.
    	dateOfBirthText.setError(null);
    	if (birthDate == null) {
    		dateOfBirthText.setText(null);
    	} else {
			dateOfBirthText.setText(DateFormat.getDateInstance().format(birthDate.getTime()));
		}
	}
	
	void setLocation(Address address) {
		// Raised before any setText so the text watcher ignores this edit; reset in finally so
		// that an exception cannot leave lookups switched off.
		initializingLocation = true;
		
		try {
			// Posted first, before the field and currentLocation change.
			fireAttributeChanged("address", address);
			
			currentLocation =  address == null ? null : new GeoLocation(address.getLatitude(), address.getLongitude());
			
			locationAutoComplete.setError(null);
			String formattedAddress = LocationUtils.formatAddress(address);
			// Skips setText when the text already matches, e.g. when a clicked suggestion has
			// already placed the same string.
			if (!formattedAddress.equals(locationAutoComplete.getText().toString())) {
				locationAutoComplete.setText(formattedAddress);
			}
		} catch (Exception ex) {
			// Failures are reported as warnings rather than rethrown, leaving whichever of the
			// event, currentLocation and the text were done before the failure.
			ApplicationUtils.getInstance(self(), ExceptionNotifier.class).notifyAsWarning(ex, String.format("setLocation(%s)", address));
		} finally {
			initializingLocation = false;
		}
	}
	
    private void bindPickerDialogListeners(View picker) {
        picker.setOnClickListener( new View.OnClickListener() {                
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }
    
	private void showDatePicker() {
		Dialog datePicker = createDatePickerDialog();
		datePicker.show();
	}

	private Dialog createDatePickerDialog() {
		// The latest allowed birth date is today minus ValidationUtils.MINIMUM_AGE years.
		Calendar eigthteenYearsAgo = Calendar.getInstance();
        eigthteenYearsAgo.add(Calendar.YEAR, -ValidationUtils.MINIMUM_AGE);
        
		long maxBirthDate = eigthteenYearsAgo.getTime().getTime();
		// With no date yet, the dialog opens on that latest date, and birthDate holds this
		// Calendar even before the user confirms.
		if (birthDate == null) {
		    birthDate = eigthteenYearsAgo;
        }
        
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	// Mutates the same Calendar in place, then setBirthDate refreshes the text; the
            	// time-of-day fields keep their earlier values.
            	birthDate.set(Calendar.YEAR, year);
                birthDate.set(Calendar.MONTH, monthOfYear);
                birthDate.set(Calendar.DATE, dayOfMonth);
                
                setBirthDate(birthDate);
            }
        }, birthDate.get(Calendar.YEAR), birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH));
        
        initMaxDate(maxBirthDate, dialog);
        
        return dialog;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initMaxDate(long maxBirthDate, DatePickerDialog dialog) {
		// The max date is applied only on Honeycomb or newer; older versions rely on the age check
		// in isValid.
		if (BuildUtils.IS_SDK_GOE_HONEYCOMB()) {
        	dialog.getDatePicker().setMaxDate(maxBirthDate);
		}
	}

}
