/*
 * Stand-in for Google Analytics v2's GAServiceManager (com.google.analytics.tracking.android):
 * only the members the app calls. Hits are kept by the stand-in Tracker at once, so the dispatch
 * period is only remembered.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	private int dispatchPeriod;

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setDispatchPeriod(int dispatchPeriodInSeconds) {
		this.dispatchPeriod = dispatchPeriodInSeconds;
	}
}
