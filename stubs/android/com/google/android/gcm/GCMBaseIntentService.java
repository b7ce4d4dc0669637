package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Google Cloud Messaging client helper's GCMBaseIntentService (gcm.jar): it turns
 * the push service's intents, passed on by {@link GCMBroadcastReceiver}, into onRegistered,
 * onUnregistered, onError and onMessage calls.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * Sender ids this app registers with.
     */
    protected String[] getSenderIds(Context context) {
        throw new IllegalStateException("sender id not set on constructor");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMPushService.ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(GCMPushService.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(GCMPushService.EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.hasExtra(GCMPushService.EXTRA_UNREGISTERED)) {
                String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldRegistrationId);
            } else if (error != null) {
                // Every error goes to onError. The library first offers SERVICE_NOT_AVAILABLE to
                // onRecoverableError and retries with back-off.
                onError(context, error);
            }
        } else if (GCMPushService.ACTION_RECEIVE.equals(action)) {
            // All RECEIVE intents go to onMessage, including deleted-messages notices, which the
            // library passes to onDeletedMessages.
            onMessage(context, intent);
        }
    }
}
