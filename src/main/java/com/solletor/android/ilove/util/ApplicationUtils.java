/*
 * Reads build and environment settings from the application's manifest meta-data and gives access
 * to app-wide objects held by the application class. The environment value, dev by default and
 * lowercased, picks which per-environment key is read for the analytics, Facebook and cloud
 * messaging ids. Meta-data lookups do not throw: any failure is logged and the supplied default is
 * returned. Also reports the version string, the device's Android id, and whether the screen is
 * large enough to count as a tablet.
 */
package com.solletor.android.ilove.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.config.ILoveAndroidApplication;
import com.squareup.otto.Bus;

public class ApplicationUtils {

    private static final String DEFAULT_ENV    = "dev";

    private static final String DEV_ENV        = "dev";
    private static final String PRERELEASE_ENV = "pre";
    private static final String PRODUCTION_ENV = "prod";

    /**
     * An unset environment key falls back to dev, so isDevelopment is true by default.
     */
    public static boolean isDevelopment(Context context) {
        return DEV_ENV.equalsIgnoreCase(getEnvironment(context));
    }

    public static boolean isPrerelease(Context context) {
        return PRERELEASE_ENV.equalsIgnoreCase(getEnvironment(context));
    }

    public static boolean isProduction(Context context) {
        return PRODUCTION_ENV.equalsIgnoreCase(getEnvironment(context));
    }

    /**
     * Both flags read boolean meta-data and are false when the key is absent or cannot be read.
     */
    public static boolean isJJ(Context context) {
        return isMetaData(context, "ilove.jj", false);
    }

    public static boolean isNonPlayStore(Context context) {
        return isMetaData(context, "ilove.nonplaystore", false);
    }

    public static String getAppVersion(Context context) {
        String appVersion;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 35 give "2.1 (35)"; a failed lookup
            // gives "unknown".
            appVersion = String.format("%s (%d)", pi.versionName, pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("iLOVE", "Retrieving application version fail", e);
            appVersion = "unknown";
        }
        return appVersion;
    }

    public static String getEnvironment(Context context) {
        return com.obnerio.util.StringUtils.toLowerCase(getMetaData(context, "ilove.environment", DEFAULT_ENV));
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The default is kept when the app has no meta-data bundle and when the key is
            // missing; a key that is present replaces it with its string value.
            if (ai.metaData != null && ai.metaData.containsKey(key)) {
                defaultValue = ai.metaData.getString(key);
            }
        } catch (Exception ex) {
            Log.w("iLOVE", String.format("Retrieving application meta-data for '%s' fail", key), ex);
        }
        return defaultValue;
    }

    public static boolean isMetaData(Context context, String key, boolean defaultValue) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey(key)) {
                defaultValue = ai.metaData.getBoolean(key);
            }
        } catch (Exception ex) {
            Log.w("iLOVE", String.format("Retrieving application meta-data for '%s' fail", key), ex);
        }
        return defaultValue;
    }

    public static String getFacebookAppId(Context context) {
        String env = getEnvironment(context);
        // For example, environment prod reads the key facebook.app_id.prod.
        String envKey = String.format("facebook.app_id.%s", env);
        String facebookAppId = getMetaData(context, envKey, "YOUR_FACEBOOK_APP_ID");
        // Removes the first "ID:", so a value stored as "ID:12345" comes back as "12345".
        // replaceFirst takes a regex, and this one matches literally.
        return facebookAppId == null ? null : facebookAppId.replaceFirst("ID:", "");
    }

    public static String getGoogleAnalyticsId(Context context) {
        String env = getEnvironment(context);
        String envKey = String.format("ilove.google.analytics.id.%s", env);
        return getMetaData(context, envKey, "YOUR_GOOGLE_ANALYTICS_ID");
    }

    public static String getGoogleCloudMessagingSenderId(Context context) {
        String env = getEnvironment(context);
        String envKey = String.format("ilove.google.cloudmessaging.sender.id.%s", env);
        String googleCloudMessagingSenderId = getMetaData(context, envKey, "YOUR_GCM_SENDER_ID");
        return googleCloudMessagingSenderId == null ? null : googleCloudMessagingSenderId.replaceFirst("ID:", "");
    }

    public static Bus getBus(Context context) {
        return getInstance(context, Bus.class);
    }

    public static <T> T getInstance(Context context, Class<T> type) {
        // The application context must be an ILoveAndroidApplication, or the cast fails.
        return ((ILoveAndroidApplication) context.getApplicationContext()).getInstance(type);
    }

    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTablet(Context ctx) {
        // Masks out the size bits of screenLayout and counts large and any bigger size class as a
        // tablet.
        return (ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static ExceptionNotifier getExceptionNotifier(Context context) {
        return ApplicationUtils.getInstance(context, ExceptionNotifier.class);
    }

}
