/*
 * Replaces only the Executor binding of ILoveModule, through Guice's Modules.override, with a
 * cached thread pool made for this application instance. A cached pool starts a new thread
 * whenever none is free, so stuck calls never hold back later ones.
 */
package com.solletor.android.ilove;

import com.google.inject.util.Modules;
import com.solletor.android.ilove.config.ILoveAndroidApplication;
import com.solletor.android.ilove.config.ILoveModule;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import roboguice.RoboGuice;

/**
 * The application as the tests run it: the app's own, with one change. Each test's application runs
 * its background calls on threads of its own. A call that ends after its test has ended waits for the
 * main looper, which Robolectric has cleared by then; on the pool shared by all tests, such calls
 * would take up its threads one by one until no later call runs.
 */
public class TestILoveAndroidApplication extends ILoveAndroidApplication {

	@Override
	public void onCreate() {
		RoboGuice.setBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(this),
				Modules.override(new ILoveModule()).with(binder -> binder.bind(Executor.class).toInstance(Executors.newCachedThreadPool())));
		// The injector is set before super.onCreate() runs, so the app's own start-up finds it
		// already in place.
		super.onCreate();
	}
}
