/*
 * Sends push-notification events to the analytics tracker. Receipts are tracked at once. Opens are
 * deferred: trackOpening stores category, action and label as extras in an intent, and trackEvent
 * later reads them, reports them and strips them from the intent it is handed.
 */
package com.solletor.android.ilove.service.gcm;

import android.content.Context;
import android.content.Intent;

import com.solletor.android.ilove.analytics.AnalyticsTracker;
import com.solletor.android.ilove.util.ApplicationUtils;

public class PushNotificationTracking {
    private static final String EVENT_CATEGORY = "PushNotification";
    private static final String RECEIVED_ACTION = "Received";
    private static final String OPENED_ACTION = "Opened";


    public static void trackReceiving(Context context, String label) {
        AnalyticsTracker tracker = getTracker(context);
        // Without a bound tracker the event is dropped without notice.
        if(tracker != null) tracker.trackEvent(EVENT_CATEGORY, RECEIVED_ACTION, label);
    }

    public static Intent trackOpening(Intent intent, String label) {
        // An intent that is already marked keeps its first label, so a second call changes
        // nothing.
        if(! intent.hasExtra(key())) {
            intent.putExtra(key(), true);
            intent.putExtra(key("category"), EVENT_CATEGORY);
            intent.putExtra(key("action"), OPENED_ACTION);
            intent.putExtra(key("label"), label);
        }

        return intent;
    }

    public static void trackEvent(Context context, Intent intent) {
        // Only intents marked by trackOpening are reported; null or unmarked intents are ignored.
        if( intent != null && intent.hasExtra(key()) ) {
            String eventCategory = intent.getStringExtra(key("category"));
            String eventAction = intent.getStringExtra(key("action"));
            String eventLabel = intent.getStringExtra(key("label"));

            AnalyticsTracker tracker = getTracker(context);
            if(tracker != null) tracker.trackEvent(eventCategory, eventAction, eventLabel);

            // lets clean data from this intent to not track events twice
            intent.removeExtra(key());
            intent.removeExtra(key("category"));
            intent.removeExtra(key("action"));
            intent.removeExtra(key("label"));
        }
    }

    private static String key() {return key(null);}
    /**
     * Builds the extra names: key("label") gives "_analytics_tracking_label", and key() gives the
     * bare marker "_analytics_tracking_".
     */
    private static String key(String name) {return String.format("_analytics_tracking_%s", name == null ? "" : name);}

    private static AnalyticsTracker getTracker(Context context) {
        return ApplicationUtils.getInstance(context, AnalyticsTracker.class);
    }
}
