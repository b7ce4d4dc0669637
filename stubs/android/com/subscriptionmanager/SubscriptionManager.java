package com.subscriptionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Stand-in for the carrier-subscription SDK's SubscriptionManager. Tracking: the answer at onCreate
 * comes from the install referrer the store handed over ({@link #setInstallReferrer}); with none,
 * it is "organic" (received at once). Subscription:
 * the account has none, and the Google billing flow ends unpaid; only a test's own call to
 * {@link #setSuccessfulSubscription} makes one exist.
 */
public class SubscriptionManager {

    private static final String TAG = "SubscriptionManager";

    private static final long TRACKING_PARAMETERS_TIMEOUT_MILLIS = 10000;

    /** Activity the SDK shows its dialogs on. */
    public static Activity activity;

    /** When set, organic users get no subscription flow at all (and no tracking of one). */
    public static boolean noFlowAtAllForOrganicUsers = false;

    private static Result subscriptionCallback;

    private static long createdAt = -1;

    /** utm_medium of the install referrer once received; null while waiting for it. */
    private static String utmMedium;

    private static String utmSource;

    private static String cachedMsisdn;

    /** The install referrer's query (utm_source=...&utm_medium=...), as the store hands it over. */
    private static String installReferrer;

    private static boolean successfulSubscription = false;

    public interface Result {
        void result(boolean succeeded);
    }

    public static void onCreate(Activity anActivity, String googleTrackingId, String publicKey) {
        activity = anActivity;
        createdAt = SystemClock.elapsedRealtime();
        // Without an install referrer the install counts as organic.
        utmMedium = "organic";
        utmSource = null;
        if (installReferrer != null) {
            for (String parameter : installReferrer.split("&")) {
                String[] pair = parameter.split("=", 2);
                if (pair.length == 2 && pair[0].equals("utm_medium")) {
                    utmMedium = pair[1];
                } else if (pair.length == 2 && pair[0].equals("utm_source")) {
                    utmSource = pair[1];
                }
            }
        }
    }

    /**
     * The install referrer the store hands over at install time (a test's call stands in for it).
     */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer;
    }

    public static void setSubscriptionCallback(Result callback) {
        subscriptionCallback = callback;
    }

    /**
     * The Google billing subscription flow; the account pays nothing, so it ends unsucceeded.
     */
    public static void startGoogleBilling() {
        if (subscriptionCallback != null) {
            subscriptionCallback.result(successfulSubscription);
        }
    }

    /**
     * Results of flows the SDK started for result; this stand-in starts none.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult(%d, %d) not for a flow of this SDK", requestCode, resultCode));
    }

    public static boolean hasSuccessfulSubscription(Context context) {
        return successfulSubscription;
    }

    /**
     * Test hook: the account has (or no longer has) a successful subscription.
     */
    public static void setSuccessfulSubscription(boolean subscribed) {
        successfulSubscription = subscribed;
    }

    public static class Utils {

        public static boolean hasReceivedTrackingParameters() {
            return utmMedium != null;
        }

        public static boolean hasReceivedUtmMediumIsOrganic() {
            return "organic".equals(utmMedium);
        }

        public static boolean isOrganicUser() {
            return utmMedium == null || "organic".equals(utmMedium);
        }

        /** A Google (AdWords) campaign install. */
        public static boolean isGoogleFlow() {
            return "google".equals(utmSource) && !isOrganicUser();
        }

        public static boolean isGoogleShortFlow() {
            return isGoogleFlow() && hasReceivedTrackingParameters();
        }

        public static boolean isTimeOutForReceivingTrackingParameters() {
            return createdAt != -1 && !hasReceivedTrackingParameters()
                    && SystemClock.elapsedRealtime() - createdAt > TRACKING_PARAMETERS_TIMEOUT_MILLIS;
        }

        public static String getPartnerID(Activity anActivity) {
            return utmSource;
        }

        /**
         * The phone number can be read when the SIM gives it (and the app may read it).
         */
        public static boolean canReadMsisdn() {
            if (activity == null) {
                return false;
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String msisdn = telephonyManager == null ? null : telephonyManager.getLine1Number();
                return msisdn != null && msisdn.length() > 0;
            } catch (SecurityException e) {
                return false;
            }
        }

        public static void setCachedMsisdn(String msisdn) {
            cachedMsisdn = msisdn;
        }

        public static void showAlertDialog(String message) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }

        /** Tracking event sent to the SDK's analytics. */
        public static void sendEvent(String category, String action, String label) {
            Log.d(TAG, String.format("event %s/%s/%s", category, action, label));
        }
    }
}
