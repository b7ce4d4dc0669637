/*
 * Base for the app's fragments, wiring them to the same injector and bus as their host activity.
 * onCreate takes the bus and the injected members from the activity's injector, ButterKnife binds
 * the views once the fragment's view exists, and the fragment is on the bus only between onResume
 * and onPause. The remaining methods forward to the host activity or to the fragment's view.
 */
package com.solletor.android.ilove.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.squareup.otto.Bus;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * 
 * Super class of all fragments in the application. With Guice and Otto Bus
 * capabilities. Its host is an ILoveFragmentActivity.
 * 
 */
public class ILoveFragment extends SherlockFragment {

	/**
	 * Otto Bus.
	 * 
	 */
	protected Bus bus;

	/**
	 * The host activity, used wherever the fragment needs a Context or an Activity.
	 */
	protected SherlockFragmentActivity self() {
		return getSherlockActivity();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Injected from the host activity's injector before super.onCreate, like the activities.
		final RoboInjector injector = RoboGuice.getInjector(getActivity());
		bus = injector.getInstance(Bus.class);

		injector.injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds from the fragment's own view, which holds the fragment's layout.
		ButterKnife.inject(this, view);
	}

	@Override
	public void onResume() {
		// Registered only while resumed, as in the activities.
		bus.register(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		// super.onPause runs first and, unlike in the activities, is not wrapped in a catch.
		super.onPause();

		try {
			bus.unregister(this);
		} catch (final Exception e) {
			Log.w("iLOVE", String.format("Unregistering fragment from bus fail : %s", e.getMessage()));
		}
	}

	public ActionBar getSupportActionBar() {
		// Needs the fragment to be attached to its Sherlock host activity.
		return getSherlockActivity().getSupportActionBar();
	}

	public MenuInflater getSupportMenuInflater() {
		return getSherlockActivity().getSupportMenuInflater();
	}

	public View findViewById(final int id) {
		// getView is null before onCreateView returns a view and after that view is destroyed, so
		// this lookup works only in between.
		return getView().findViewById(id);
	}
}
