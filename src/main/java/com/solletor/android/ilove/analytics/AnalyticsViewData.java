/*
 * Lets a screen add its own data after a colon to tracked page names.
 */
package com.solletor.android.ilove.analytics;

public interface AnalyticsViewData {

    String getViewData();
}
