/*
 * Base for the app's preference activities. It serves as the RoboGuice context, owning the map of
 * context-scoped objects, and ties the lifecycle to the shared Otto bus. onCreate takes the bus
 * and the injected members from this activity's injector; the activity is then on the bus from
 * onResume to onPause, and the injector is destroyed in onDestroy. Activity results and
 * configuration changes are re-posted as bus events, and a successful result is held back and
 * posted a second time from onPostResume. ButterKnife binds the views each time the content
 * changes.
 */
package com.solletor.android.ilove.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.inject.Key;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnConfigurationChangedEvent;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * 
 * Super class of all preference activities in the application. With Guice and
 * Otto Bus capabilities.
 * 
 */
public class ILovePreferenceActivity extends SherlockPreferenceActivity implements RoboContext {

	/**
	 * Otto Bus.
	 * 
	 */
	protected Bus bus;

	/**
	 * Backs getScopedObjectMap for RoboGuice's context-scoped objects.
	 */
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();
	/**
	 * Holds the last successful result until onPostResume posts it; a second successful result
	 * arriving before resume overwrites the first, so only the newest is re-posted.
	 */
	private OnPostResumeActivityResultEvent onPostResumeActivityResultEvent;
	/**
	 * The last feature ID passed to requestWindowFeature; it stays 0 if none was requested.
	 */
	private long requestWindowFeature;

	/**
	 * Returns this activity; inside an anonymous inner class, self() still reaches the activity
	 * where this would name the inner object.
	 */
	protected ILovePreferenceActivity self() {
		return this;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Injection runs before super.onCreate, so injected members and the bus are ready for
		// anything the superclass triggers during creation.
		final RoboInjector injector = RoboGuice.getInjector(this);
		// The bus is the single instance bound in ILoveModule, so every activity and fragment
		// posts to and listens on the same bus.
		bus = injector.getInstance(Bus.class);

		// Views are not injected here; ButterKnife binds them in onContentChanged once a layout
		// has been set.
		injector.injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Registered in onResume and unregistered in onPause, so bus events reach this activity
		// only while it is in the foreground.
		bus.register(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Any RuntimeException from the superclass while saving state is caught and dropped.
		try {
			super.onSaveInstanceState(outState);
		} catch (RuntimeException e) {
		}
	}

	@Override
	protected void onPause() {
		// A RuntimeException from super.onPause is dropped, so the unregister below still runs.
		try {
			super.onPause();
		} catch (RuntimeException e) {
		}

		// Unregistering may throw, for example if registration did not happen; it is logged rather
		// than allowed to crash the pause.
		try {
			bus.unregister(this);
		} catch (final Exception e) {
			Log.w("iLOVE", String.format("Unregistering activity from bus fail : %s", e.getMessage()));
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// super.onDestroy runs even if destroying the injector throws.
			RoboGuice.destroyInjector(this);
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// The configuration is read before super, so the event carries the old configuration next
		// to the new one.
		final Configuration currentConfig = getResources().getConfiguration();

		super.onConfigurationChanged(newConfig);

		bus.post(new OnConfigurationChangedEvent(currentConfig, newConfig));
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on every content change, so the fields are rebound to the views of the layout just
		// set.
		ButterKnife.inject(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only successful results are kept for repeat after resume. Every result, successful or
		// not, is posted right away below.
		if (Activity.RESULT_OK == resultCode) {
			onPostResumeActivityResultEvent = new OnPostResumeActivityResultEvent(requestCode, resultCode, intent);
		}

		bus.post(new OnActivityResultEvent(requestCode, resultCode, intent));
	}

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		// The same map instance for the activity's whole life; RoboGuice keeps this context's
		// scoped objects in it.
		return scopedObjects;
	}

	@Override
	public void requestWindowFeature(final long featureId) {
		// Only the last requested feature ID is kept, so the check in onPostCreate sees just the
		// latest request.
		this.requestWindowFeature = featureId;
		super.requestWindowFeature(featureId);
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Hide the indeterminate progress bar initially when the feature was requested
		if (Window.FEATURE_INDETERMINATE_PROGRESS == this.requestWindowFeature) {
			// Both calls are made: one for the Sherlock support indicator and one for the platform
			// window's indicator.
			this.setSupportProgressBarIndeterminateVisibility(false);
			this.setProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// Posted once after resume, so subscribers registered in onResume can receive it. The
		// field is cleared even if posting throws.
		if (null != onPostResumeActivityResultEvent) {
			try {
				// Runs after super.onPostResume, by which point onResume has already put this
				// activity on the bus.
				bus.post(onPostResumeActivityResultEvent);
			} finally {
				onPostResumeActivityResultEvent = null;
			}
		}
	}
}
