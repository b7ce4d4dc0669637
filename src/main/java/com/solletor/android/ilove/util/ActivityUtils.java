package com.solletor.android.ilove.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnerio.ilove.api.domain.UserProfile;

public class ActivityUtils {

    /**
     * Retrieving the {@link com.obnerio.ilove.api.domain.UserProfile} from bundle state (save instance state) or from
     * intent extra.
     *
     * @param savedInstaneState  the state execution
     * @param intent             the intent of execution
     *
     * @return the instance of {@link com.obnerio.ilove.api.domain.UserProfile} when it exists or null.
     */
    public static UserProfile getUserProfile(Bundle savedInstaneState, Intent intent) {
        // The saved state takes priority over the intent, so a restored activity keeps the profile
        // it had, not the one it was launched with.
        UserProfile userProfile = getUserProfile(savedInstaneState);
        if (userProfile == null) { // fallback
            userProfile = (UserProfile) IntentUtils.getExtraFrom(intent);
        }
        return userProfile;
    }

    /**
     * Retrieving the {@link com.obnerio.ilove.api.domain.UserProfile} from bundle state (save instance state).
     *
     * @param savedInstanceState  the state execution
     *
     * @return the instance of {@link com.obnerio.ilove.api.domain.UserProfile} when it exists or null.
     */
    public static UserProfile getUserProfile(Bundle savedInstanceState) {
        // Reads the profile from the "profile" key. Returns null when there is no bundle.
        return savedInstanceState == null ? null : (UserProfile) savedInstanceState.getSerializable("profile");
    }

    public static boolean isFinishing(Activity activity) {
        // A null activity counts as finishing, so callers can use this as a guard before touching
        // the UI.
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityStillRunning(Activity activity) {
        return (activity != null && !activity.isFinishing());
    }

    public static boolean isActivityFinishing(Activity activity) {
        return !isActivityStillRunning(activity);
    }

}
