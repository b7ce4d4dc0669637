/*
 * Shows an unexpected failure on a bare activity through the application's exception notifier. It
 * then reads the title of the latest dialog and waits for the analytics tracker to list the
 * dialog's screen view.
 */
package com.solletor.android.ilove.config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.util.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An unexpected failure shown to the user: the oops dialog, whose screen view the woven analytics
 * aspect reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionNotifierTest {

	@Test
	public void alertShowsTheOopsDialogAndTracksItsView() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The dialog is shown at once, so its title can be read straight after the call with no
		// wait.
		ApplicationUtils.getExceptionNotifier(activity).alert(activity, new IllegalStateException("boom"));

		final TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_title);
		assertEquals(activity.getString(R.string.error_unexpected_title), title.getText().toString());
		final Tracker tracker = GoogleAnalytics.getInstance(activity).getTracker(ApplicationUtils.getGoogleAnalyticsId(activity));
		// The hit is not recorded at once, so the test idles until it shows up; after ten seconds
		// the wait fails the test.
		StandIn.idleUntil(() -> tracker.getHits().contains("view:/AlertDialog:OOPS"));
	}
}
