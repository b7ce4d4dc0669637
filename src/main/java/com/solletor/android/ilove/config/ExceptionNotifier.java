/*
 * Central place where failures are logged and, on request, shown to the user. notify picks the
 * warning or error level from the kind of failure, alert adds a dialog on top of that, and
 * addCurrentUserMetaData changes the user tag carried by every later log line; since the class is
 * a singleton, all callers share that tag.
 */
package com.solletor.android.ilove.config;

import static com.solletor.android.ilove.Constants.TAG;

import android.content.Context;
import android.util.Log;

import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.ExceptionUtils;
import com.google.inject.Singleton;

/**
 * Reports failures to the log, tagged with the current user, and shows the error dialog when a
 * screen asks for it. Non-critical failures (network, service, authentication) are reported as
 * warnings only.
 */
@Singleton
public class ExceptionNotifier {

	/**
	 * Who was signed in when a failure happened; set once per current user.
	 */
	private String userMetaData = "anonymous";

	public void notify(Throwable t) {
		// The classification lives in ExceptionUtils; anything it does not call non-critical is
		// logged as an error.
		if (ExceptionUtils.isNonCriticalException(t)) {
			Log.w(TAG, String.format("Non critical failure [user=%s]", userMetaData), t);
		} else {
			Log.e(TAG, String.format("Unexpected failure [user=%s]", userMetaData), t);
		}
	}

	public void notifyAsWarning(Throwable t, String context) {
		Log.w(TAG, String.format("%s [user=%s]", context, userMetaData), t);
	}

	/**
	 * Reports the failure, then tells the user: the maintenance dialog when the service is
	 * unavailable, the unexpected-error dialog otherwise.
	 */
	public void alert(Context context, Throwable t) {
		notify(t);

		if (ExceptionUtils.isServiceUnavailableException(t)) {
			try {
				// Any Throwable from building or showing the dialog is caught and logged, so it
				// never escapes alert from this branch.
				ILoveAlertDialog.newServerMaintenance(context).show();
			} catch (Throwable ignored) {
				Log.w(TAG, "Cannot show the server maintenance alert now!", ignored);
			}
		} else {
			AlertUtils.unexpectedAlert(context);
		}
	}

	public void addCurrentUserMetaData(CurrentUser currentUser) {
		// Replaces "anonymous"; each later call overwrites it, so the tag names the user set most
		// recently.
		userMetaData = currentUser.getPermalink();
	}
}
