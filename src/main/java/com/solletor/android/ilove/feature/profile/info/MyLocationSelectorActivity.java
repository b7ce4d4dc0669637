/*
 * Sends the coordinates of an address picked on the inherited location screen to update the
 * current user's location, using a callback that shows a progress dialog while the request runs.
 * On success it hands the address and the updated profile back to the calling screen and closes.
 * When the server rejects the entity, each reported error is turned into a line of an alert.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Intent;
import android.location.Address;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.feature.matches.criteria.LocationSelectorActivity;
import com.solletor.android.ilove.util.AlertUtils;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserLocationAttributeBuilder;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

@Analytics("MyProfile/Info/Location")
public class MyLocationSelectorActivity extends LocationSelectorActivity {

	@Override
	protected void onCommitLocation(final Address address) {
		final UserAttributes location = UserLocationAttributeBuilder.newBuilder()
				.location(address.getLatitude(), address.getLongitude())
				.build();

		// Only latitude and longitude of the address are sent; the address itself goes back to the
		// caller only after success.
		getCurrentUser().updateUserLocation(location, new SubmitProgressDialogCallback<MyProfile>(self()) {

			@Override
			@AnalyticsEvent(action = "Profile edited - location", category = "User")
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onException(Exception ex) {
				super.onException(ex);
				if (ex instanceof UnprocessableEntityException) {
					UnprocessableEntityException entityException = (UnprocessableEntityException) ex;
					StringBuilder errorMessage = new StringBuilder();
					for (final EntityError error : entityException.getEntityErrors()) {
						// The lookup key joins attribute and message with a colon, so attribute
						// "latlng" with message "geo_missing" gives "latlng:geo_missing", which
						// maps to a string resource.
						final String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
						Integer resId = getErrorMap().get(key);

						// Adds a newline only between entries, so the text has no leading newline.
						if(errorMessage.length() > 0)
							errorMessage.append("\n");

						// Unmapped errors show "***", the raw key and the default message with its
						// first caret removed.
						if(resId == null) {
							errorMessage.append("***")
								.append(error.getAttribute())
								.append(":")
								.append(error.getMessage())
								.append(" - ")
								.append(error.getDefaultMessage().replaceFirst("\\^", ""));
						} else
							errorMessage.append(MyLocationSelectorActivity.this.getString(resId));
					}

					// No alert is shown when the exception listed no errors.
					if(errorMessage.length() > 0)
						AlertUtils.alert(MyLocationSelectorActivity.this.self(), R.drawable.dialog_location, R.string.profile_location, errorMessage.toString());
				}
			}

			@Override
			public void onSuccess(MyProfile result) {
				notifyResult(address, result);
			}

			@Override
			public void onFinally(boolean success) {
				// Passes true only when the failure was an unprocessable-entity error and false
				// otherwise, whatever flag was received.
				super.onFinally(getException() instanceof UnprocessableEntityException);
			}

		});
	}

	/**
	 * The result intent sets "dirty" to true so the caller sees that the profile changed.
	 */
	private void notifyResult(final Address address, final MyProfile myUpdatedProfile) {
		final Intent data = new Intent();
		data.putExtra("dirty", true);
		data.putExtra("address", address);
		data.putExtra("profile", myUpdatedProfile);

		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Builds a new map on each call, which happens once per reported error.
	 */
	private Map<String, Integer> getErrorMap() {
		final Map<String, Integer> errorMap = new HashMap<String, Integer>();
		errorMap.put("latlng:geo_missing", R.string.error_user_latlng_geo_missing);
		return errorMap;
	}
}
