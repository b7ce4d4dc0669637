/*
 * Lets the user choose a location, either by typing into an auto-completing field backed by API
 * lookups or through the GPS button, which resolves the current user's stored location to an
 * address. The starting address comes from the intent's "address" extra and is shown in short form
 * in a separate label. setLocation is the one place that writes a chosen address to the views and
 * to currentAddress. It raises initializingLocation while it does so, so the text watcher ignores
 * its own edits. Pressing home returns the address as the activity result and finishes.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.signup.LocationAdapter;
import com.solletor.android.ilove.service.location.LocationUpdateIntentService;
import com.solletor.android.ilove.service.location.LocationUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.util.List;

import javax.inject.Inject;

@Analytics("Matches/Criteria/Location")
public class LocationSelectorActivity extends ILoveActivity {

//--------------------------------------------------------------------------
// DI
//--------------------------------------------------------------------------

    @InjectView(R.id.location_selector_location)
    TextView locationView;

    @InjectView(R.id.location_selector_location_autocomplete)
    AutoCompleteTextView locationAutoComplete;

    @Inject
    CurrentUser currentUser;

    @Inject
    AsyncApi asyncApi;

//--------------------------------------------------------------------------
// Implementation
//--------------------------------------------------------------------------

    private LocationAdapter locationAdapter;
    private Address currentAddress;
    /**
     * True only while setLocation runs, so text it sets programmatically does not start a lookup.
     */
    private boolean initializingLocation;

//--------------------------------------------------------------------------
// Public API
//--------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selector);

        initActionBar();
        initLocation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button commits the current address and ends the screen instead of
                // navigating up.
                onCommitLocation(this.currentAddress);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On return from the location settings screen, the location update service is started;
            // the result code is not checked.
            case Constants.SETTINGS_GPS_REQUEST_CODE:
                // Back from location settings: refresh the location
                final Intent intent = new Intent(this, LocationUpdateIntentService.class);
                startService(intent);
                break;
        }
    }

    @OnClick(R.id.location_selector_location_gps)
    public void onGpsClick(View view) {
        ViewUtils.hideKeyboard(self(), this.locationAutoComplete);

        // With no stored location, the user is asked to enable GPS. A stored location that fails
        // isValid leads to no action.
        if (this.currentUser.getLocation() == null) {
            informUserToActivateGps();
        } else if (LocationUtils.isValid(this.currentUser.getLocation())) {
            this.currentUser.locate(this.currentUser.getLocation(), new AsyncCallback<Address>(this) {
                @Override
                public void onSuccess(Address result) {
                    // The GPS result uses the short format, so it appears in the label and the
                    // typed field is cleared.
                    setLocation(result, true);
                }
            });
        }
    }

//--------------------------------------------------------------------------
// Implementation
//--------------------------------------------------------------------------

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.profile_location);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initLocation() {
        // Without the extra, the screen starts with a null address, which is still passed to
        // setLocation.
        this.currentAddress = getIntent().hasExtra("address") ? (Address) getIntent().getParcelableExtra("address") : null;
        setLocation(this.currentAddress, true);
        initLocationAutoCompletion();
    }

    private void initLocationAutoCompletion() {
        // The dropdown opens only after 3 characters, but the text watcher below queries the API
        // on every change.
        this.locationAutoComplete.setThreshold(3);
        this.locationAutoComplete.setAdapter(this.locationAdapter = new LocationAdapter(self()));
        this.locationAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do here...
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit sends the whole current text to the API. It is skipped while
                // setLocation is writing the field, or once the activity is no longer running.
                if (!initializingLocation && ActivityUtils.isActivityStillRunning(self()) && locationAutoComplete != null) {
                    final String query = locationAutoComplete.getText().toString();
                    asyncApi.locate(query, new ProgressIndeterminateCallback<List<Address>>(self()) {
                        @Override
                        public void onSuccess(List<Address> result) {
                            // Lookup results are added to the adapter that feeds the dropdown.
                            LocationSelectorActivity.this.locationAdapter.addAll(result);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to do here...
            }
        });
        this.locationAutoComplete.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Reporting every text as invalid makes the view call fixText whenever it
                // validates, for example when the field loses focus.
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                String result = null;

                // Only a single unambiguous suggestion is adopted, in long format; with zero or
                // several matches, null is returned and no address is chosen.
                if (locationAdapter.getCount() == 1 && ActivityUtils.isActivityStillRunning(self()) && locationAutoComplete != null) {
                    final Address address = locationAdapter.getAddress(0);
                    setLocation(address, false);
                    result = LocationUtils.formatAddress(address);
                }

                return result;
            }
        });
        this.locationAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion becomes the location in long format, which also clears the
                // short label.
                setLocation(locationAdapter.getAddress(position), false);
                ViewUtils.hideKeyboard(self(), locationAutoComplete);
            }
        });
        this.locationAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result;

                // The Done key only hides the keyboard; returning true consumes it so the editor
                // does nothing further.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    ViewUtils.hideKeyboard(self(), locationAutoComplete);
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        });
    }

    /**
     * Short format shows the address in the label and empties the field; long format shows it in
     * the field and empties the label.
     */
    private void setLocation(Address address, boolean useShortFormat) {
        this.initializingLocation = true;
        try {
            this.locationAutoComplete.setError(null);
            String text = useShortFormat ? LocationUtils.formatShortAddress(address) : LocationUtils.formatAddress(address);
            if (useShortFormat) {
                locationView.setText(text);
                locationAutoComplete.setText(null);
            } else {
                // Text that already matches is not rewritten, as happens when a picked suggestion
                // has put the same string there.
                if (!text.equals(locationAutoComplete.getText().toString())) {
                    locationAutoComplete.setText(text);
                }
                locationView.setText(null);
            }
            // Reached only if formatting and view updates succeeded; on an exception, the previous
            // address is kept and a warning is reported instead.
            this.currentAddress = address;
        } catch (Exception e) {
            ApplicationUtils.getInstance(self(), ExceptionNotifier.class).notifyAsWarning(e, String.format("setLocation(%s)", String.valueOf(address)));
        } finally {
            // Clearing the flag in finally means a failure cannot leave the text watcher
            // permanently silenced.
            this.initializingLocation = false;
        }
    }

    private void informUserToActivateGps() {
        ILoveAlertDialog.newEnableGps(self(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLocationSettings();
            }
        }).show();
    }

    private void startLocationSettings() {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Uses the request code that onActivityResult checks to refresh the location afterwards.
        startActivityForResult(intent, Constants.SETTINGS_GPS_REQUEST_CODE);
    }

    protected CurrentUser getCurrentUser() {
        return this.currentUser;
    }

    /**
     * Protected hook between the up button and the result, open to subclasses that commit the
     * address differently.
     */
    protected void onCommitLocation(Address address) {
        notifyResult(address);
    }

    private void notifyResult(Address address) {
        // The check is on currentAddress, not the argument. When no address is set, no result is
        // recorded, but the activity still finishes.
        if (this.currentAddress != null) {
            final Intent data = new Intent();
            data.putExtra("address", address);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }
}
