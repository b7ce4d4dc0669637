/*
 * Sends page views and events to Google Analytics through one lazily built tracker shared by this
 * singleton. Views and events run as SafeAsyncTasks, on the injected executor when one is bound.
 * The referrer and dimensions are set on the caller's thread. After stopTracking closes the
 * tracker, the next call builds a fresh one.
 */
package com.solletor.android.ilove.analytics;

import android.content.Context;

import com.solletor.android.ilove.util.ApplicationUtils;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.Executor;

import roboguice.util.SafeAsyncTask;

@Singleton
public class AnalyticsTrackerImpl implements AnalyticsTracker {

    private static final int ONE_MINUTE = 60;
    private static final int TWO_SECONDS = 2;

    @Inject
    private Context context;

    /**
     * Optional binding: when no Executor is bound, the field stays null and tasks use
     * SafeAsyncTask's default execution.
     */
    @Inject(optional=true)
    private Executor executor;

    private Tracker tracker;

    @Override
    public void trackReferer(String referer) {
        Tracker tracker = getTracker();
        tracker.setReferrer(referer);
    }

    @Override
    public void trackView(final String pageUrl) {
        execute(new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // Page names must start with a slash: Profile/Photos is sent as /Profile/Photos,
                // while /Home is sent as is.
                if (pageUrl.startsWith("/")) {
                    getTracker().trackView(pageUrl);
                }
                else {
                    getTracker().trackView(String.format("/%s", pageUrl));
                }

                return null;
            }
        });
    }

    @Override
    public void trackEvent(final String category, final String action, final String label) {
        execute(new SafeAsyncTask<Void> () {
            @Override public Void call() throws Exception {
                getTracker().trackEvent(category, action, label, 0L);
                return null;
            }
        });
    }

    @Override
    public void stopTracking() {
        if (tracker!=null) {
            tracker.close();
            // Clearing the field makes getTracker create and configure a new tracker on the next
            // use.
            tracker = null;
        }
    }

    @Override
    public void addDimension(int index, String key, String value) {
        Tracker tracker = getTracker();
        // Only the index and value reach the tracker; the key argument is not used.
        tracker.setCustomDimension(index, value);
    }


    void execute(SafeAsyncTask task) {
        if (executor != null) {
            task.executor(executor);
        }
        task.execute();
    }

    /**
     * Synchronized so that concurrent background tasks create at most one tracker. Debug output is
     * turned on for development and prerelease builds.
     */
    private synchronized Tracker getTracker() {
        if (tracker==null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setDebug(ApplicationUtils.isDevelopment(context) || ApplicationUtils.isPrerelease(context));

            GAServiceManager.getInstance().setDispatchPeriod(getDispatchInterval());

            tracker =  analytics.getTracker(ApplicationUtils.getGoogleAnalyticsId(context));
            tracker.setStartSession(true);
        }
        return tracker;
    }

    private int getDispatchInterval() {
        // 60 in production, 2 otherwise, so non-production builds dispatch hits far more often.
        return ApplicationUtils.isProduction(context) ? ONE_MINUTE : TWO_SECONDS;
    }
}
