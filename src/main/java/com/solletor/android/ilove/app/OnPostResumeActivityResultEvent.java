package com.solletor.android.ilove.app;

import android.app.Activity;
import android.content.Intent;

import roboguice.activity.event.OnActivityResultEvent;

/**
 * Activity result event that is fired only if postResume has been executed.
 *
 */
public class OnPostResumeActivityResultEvent extends OnActivityResultEvent {

	/**
	 * Activity result that ILoveFragmentActivity posts again after onPostResume; there it is built
	 * only for RESULT_OK results.
	 */
	public OnPostResumeActivityResultEvent(final int requestCode, final int resultCode, final Intent data) {
		super(requestCode, resultCode, data);
	}

	public boolean isRequestCode(final int requestCode) {
		return getRequestCode() == requestCode;
	}

	public boolean isResultOk() {
		return Activity.RESULT_OK == getResultCode();
	}

	@Override
	public boolean equals(final Object other) {
		boolean result = false;

		if (other instanceof OnPostResumeActivityResultEvent) {
			OnPostResumeActivityResultEvent rhs = (OnPostResumeActivityResultEvent) other;

			// A null data intent equals only another null data intent when the request
			// and result codes are equal.
			result = rhs.getRequestCode() == getRequestCode()
					&& rhs.getResultCode() == getResultCode()
					&& (rhs.getData() == null ? getData() == null : rhs.getData().equals(getData()));
		}

		return result;
	}

	@Override
	public String toString() {
		return String.format("{requestCode=%s;resultCode=%s;data=%s}", getRequestCode(), getResultCode(), getData());
	}

}
