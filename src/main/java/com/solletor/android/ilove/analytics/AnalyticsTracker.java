/*
 * Analytics operations used by the aspect. Without an explicit binding, Guice supplies
 * AnalyticsTrackerImpl.
 */
package com.solletor.android.ilove.analytics;

import com.google.inject.ImplementedBy;

@ImplementedBy(AnalyticsTrackerImpl.class)
public interface AnalyticsTracker {
    void trackView(String pageUrl);
    void trackReferer(String referer);
    void trackEvent(String category, String action, String label);
    void stopTracking();
    void addDimension(int index, String key, String value);
}
