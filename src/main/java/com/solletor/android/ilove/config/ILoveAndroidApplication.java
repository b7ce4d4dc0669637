/*
 * Application entry point that creates the application-wide injector at startup and offers a
 * lookup into it.
 */
package com.solletor.android.ilove.config;

import android.app.Application;

import roboguice.RoboGuice;

/**
 * The application: builds the RoboGuice application injector from the modules listed in the
 * roboguice_modules array (ILoveModule) and hands out its instances to code that has no injector
 * of its own. The analytics aspect hooks onCreate and onTerminate.
 */
public class ILoveAndroidApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Built here, before any activity asks for it, so the analytics aspect can inject itself
		// right after this method.
		RoboGuice.getBaseApplicationInjector(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public <T> T getInstance(Class<T> type) {
		// Asks RoboGuice for this context's injector on every call instead of keeping a reference,
		// then returns the instance the injector supplies for the type.
		return RoboGuice.getInjector(this).getInstance(type);
	}
}
