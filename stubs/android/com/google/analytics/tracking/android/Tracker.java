/*
 * Stand-in for Google Analytics v2's Tracker (com.google.analytics.tracking.android): only the
 * members the app calls. Each hit is kept, in the order sent, instead of being sent to Google.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	private final Map<Integer, String> customDimensions = new HashMap<Integer, String>();
	private boolean startSession;
	private String referrer;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setStartSession(boolean startSession) {
		this.startSession = startSession;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public synchronized void setCustomDimension(int index, String value) {
		// Dimensions are kept but never written into the hits, whereas the library sends them with
		// hits.
		customDimensions.put(index, value);
	}

	/**
	 * Kept as "view:&lt;path&gt;".
	 */
	public void trackView(String appScreen) {
		send("view:" + appScreen);
	}

	/**
	 * Kept as "event:&lt;category&gt;/&lt;action&gt;/&lt;label&gt;/&lt;value&gt;".
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		send(String.format("event:%s/%s/%s/%s", category, action, label, value));
	}

	/**
	 * Ends the session; the hits sent so far are kept.
	 */
	public void close() {
		startSession = false;
	}

	/**
	 * The hits sent so far, oldest first.
	 */
	public List<String> getHits() {
		synchronized (hits) {
			return new ArrayList<String>(hits);
		}
	}

	private void send(String hit) {
		// The first hit after setStartSession(true) opens the session, as the real tracker does.
		if (startSession) {
			hits.add("session:start");
			startSession = false;
		}
		hits.add(hit);
	}
}
