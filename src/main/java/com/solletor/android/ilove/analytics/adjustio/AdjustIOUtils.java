/*
 * Static hooks for attribution tracking: saving an install referrer, following activity resume and
 * pause, and reporting logins, registrations and sales. Every public method shown has an empty
 * body, so calls to them have no effect.
 */
package com.solletor.android.ilove.analytics.adjustio;

import android.app.Activity;
import android.content.Context;

import com.obnerio.ilove.api.domain.freemium.SkuProduct;

public class AdjustIOUtils {

    private static final String FIST_TIME_LOGIN_PREF_NAME = "adjust_io_first_time_login";
    private static final String REFERRER_KEY = "AdjustIoInstallReferrer";

    public static void saveReferer(Context context, String referrer) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void notifyFirstTimeLogin(Context context) {}

    public static void notifyRegistrationCompleted(Context context) {}

    public static void notifySale(Context context, SkuProduct product) {}

}
