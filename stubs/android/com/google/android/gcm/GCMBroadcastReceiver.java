package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Google Cloud Messaging client helper's GCMBroadcastReceiver (gcm.jar): it hands
 * every REGISTRATION and RECEIVE intent of the push service to the app's intent service.
 */
public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        // No wake lock is taken here, unlike the library's receiver.
        serviceIntent.setClassName(context.getPackageName(), getGCMIntentServiceClassName(context));
        context.startService(serviceIntent);
    }

    /**
     * Class name of the app's {@link GCMBaseIntentService}.
     */
    protected abstract String getGCMIntentServiceClassName(Context context);
}
