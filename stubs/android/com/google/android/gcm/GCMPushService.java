package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging push service that the client helper talks to. It hands
 * out registration ids (kept here, one per app package) through the REGISTRATION intent and
 * delivers pushed messages as the RECEIVE intent. {@link #send} is what an app server (or a test)
 * calls to push a message to a registration id.
 */
public final class GCMPushService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    /** registration id -> package name */
    private static final Map<String, String> registrations = new HashMap<String, String>();

    private GCMPushService() {
    }

    static void register(Context context, String... senderIds) {
        String packageName = context.getPackageName();
        Intent intent = newIntent(ACTION_REGISTRATION, packageName);
        if (senderIds == null || senderIds.length == 0 || isEmpty(senderIds[0])) {
            intent.putExtra(EXTRA_ERROR, "INVALID_SENDER");
        } else {
            // One id serves a package whatever the sender ids, and only the first is checked,
            // whereas the real service ties an id to its senders.
            intent.putExtra(EXTRA_REGISTRATION_ID, registrationIdOf(packageName));
        }
        context.sendBroadcast(intent);
    }

    static void unregister(Context context) {
        String packageName = context.getPackageName();
        synchronized (registrations) {
            registrations.values().removeIf(packageName::equals);
        }
        context.sendBroadcast(newIntent(ACTION_REGISTRATION, packageName).putExtra(EXTRA_UNREGISTERED, packageName));
    }

    /**
     * Pushes a message: its data become the extras of the RECEIVE intent broadcast to the app that
     * holds the registration id. Returns false (nothing sent) for an unknown id.
     */
    public static boolean send(Context context, String registrationId, Bundle data) {
        String packageName;
        synchronized (registrations) {
            packageName = registrations.get(registrationId);
        }
        if (packageName == null) {
            return false;
        }
        // Any caller can push to any known id here, whereas the real service requires the sender's
        // API key.
        context.sendBroadcast(newIntent(ACTION_RECEIVE, packageName).putExtras(data));
        return true;
    }

    private static String registrationIdOf(String packageName) {
        synchronized (registrations) {
            for (Map.Entry<String, String> entry : registrations.entrySet()) {
                if (entry.getValue().equals(packageName)) {
                    return entry.getKey();
                }
            }
            String registrationId = UUID.randomUUID().toString();
            registrations.put(registrationId, packageName);
            return registrationId;
        }
    }

    private static Intent newIntent(String action, String packageName) {
        return new Intent(action).setPackage(packageName);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
