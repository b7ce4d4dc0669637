package com.solletor.android.ilove;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The stand-in REST server, started once per JVM on the port the manifest names, and a wait that
 * keeps the main looper running while the app's background calls finish.
 */
public final class StandIn {

	public static final int PORT = 8089;

	/**
	 * JVM-wide, since each Robolectric sandbox loads this class again.
	 */
	private static final String STARTED = "standin.started";

	public static synchronized void start() {
		if (System.getProperties().get(STARTED) == null) {
			System.getProperties().put(STARTED, StandInServer.start(PORT));
		}
	}

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		final long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for the app's background call");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private StandIn() {
	}
}
