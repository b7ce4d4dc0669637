/*
 * Stand-in for Google Analytics v2/v3's GoogleAnalytics (com.google.analytics.tracking.android):
 * only the members the app calls. Nothing leaves the device; the trackers keep what they were sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private boolean debug;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		// The flag is only stored, whereas the library turns on its debug logging.
		this.debug = debug;
	}

	/**
	 * One tracker per property id, the same one on each call.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
