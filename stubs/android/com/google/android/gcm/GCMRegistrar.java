package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the Google Cloud Messaging client helper's GCMRegistrar (gcm.jar): it keeps the
 * registration id in the app's own preferences and asks the push service stand-in,
 * {@link GCMPushService}, for registration and unregistration.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException when the device cannot use the push service.
     */
    public static void checkDevice(Context context) {
        // Only the API level is checked here; the library also throws IllegalStateException when
        // the Google Services Framework package is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException when no receiver of the app answers the push service's intents.
     */
    public static void checkManifest(Context context) {
        // Here only a receiver per action is looked for; the library also throws when the app
        // lacks its own C2D_MESSAGE permission.
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        for (String action : new String[] { GCMPushService.ACTION_REGISTRATION, GCMPushService.ACTION_RECEIVE }) {
            Intent intent = new Intent(action).setPackage(packageName);
            if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    public static void register(Context context, String... senderIds) {
        GCMPushService.register(context, senderIds);
    }

    public static void unregister(Context context) {
        GCMPushService.unregister(context);
    }

    /**
     * Empty string when the app is not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /**
     * A new (or cleared) id is not known to the app server yet.
     */
    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
