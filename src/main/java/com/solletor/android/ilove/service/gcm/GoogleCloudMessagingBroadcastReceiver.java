/*
 * Hooks GCM's broadcast receiver into the app by naming GoogleCloudMessagingIntentService as the
 * service that handles incoming GCM intents.
 */
package com.solletor.android.ilove.service.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GoogleCloudMessagingBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GoogleCloudMessagingIntentService.class.getName();
    }
}
