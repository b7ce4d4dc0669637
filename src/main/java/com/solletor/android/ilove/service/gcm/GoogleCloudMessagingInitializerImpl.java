/*
 * Registers the device with GCM and keeps the app's server in step with the registration id. init
 * first checks device support and, in development, the manifest. With no stored id it asks GCM to
 * register; otherwise it sends the id to the server through the current user and records the
 * outcome, so later launches can skip that call. terminate removes the id from the server before
 * unregistering from GCM.
 */
package com.solletor.android.ilove.service.gcm;

import android.content.Context;
import android.util.Log;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.google.android.gcm.GCMRegistrar;

public class GoogleCloudMessagingInitializerImpl implements GoogleCloudMessagingInitializer {
    @Override
    public void init(final Context context) {
        try {
            // An unsupported device throws here; init then logs and returns, so nothing below
            // runs.
            GCMRegistrar.checkDevice(context);
        } catch (UnsupportedOperationException e) {
            Log.e("iLOVE", "GCM Checking device fail", e);
            return;
        }
        if (ApplicationUtils.isDevelopment(context)) {
            GCMRegistrar.checkManifest(context);
        }
        String regId = GCMRegistrar.getRegistrationId(context);
        if (StringUtils.isEmpty(regId)) {
            // This only asks GCM for an id; this path sends nothing to the server.
            GCMRegistrar.register(context, ApplicationUtils.getGoogleCloudMessagingSenderId(context));
        } else {
            // Development and pre-release builds resend the id on every init and ignore the
            // registered-on-server flag.
            if(ApplicationUtils.isDevelopment(context) || ApplicationUtils.isPrerelease(context)) {
                notificationRegister(context, regId);
            }else {
                if (GCMRegistrar.isRegisteredOnServer(context)) {
                    Log.d("iLOVE", "GCM-Device already registered on the server");
                } else {
                    Log.d("iLOVE", "GCM-Device NOT registered on the server");
                    notificationRegister(context, regId);
                }
            }
        }
    }

    @Override
    public void terminate(Context context) {
        Log.d("iLOVE", "GCM-Unregistering the device (terminate)");
        // The server forgets the id now, while the signed-out user is still the current one: GCM's
        // answer (onUnregistered) may come after the splash screen has dropped that user.
        final String regId = GCMRegistrar.getRegistrationId(context);
        if (StringUtils.isNotEmpty(regId)) {
            getCurrentUser(context).notificationUnregister(regId, new AsyncCallback<Boolean>(context));
        }
        GCMRegistrar.unregister(context);
    }

    private static void notificationRegister(final Context context, final String regId) {
        getCurrentUser(context).notificationRegister( regId, new AsyncCallback<Boolean>(context) {
            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                // Stores the result, so a failed call leaves the flag false and the next init in a
                // release build tries again.
                GCMRegistrar.setRegisteredOnServer(context, success);
            }
        });
    }

    private static CurrentUser getCurrentUser(Context context) {
        return ApplicationUtils.getInstance(context, CurrentUser.class);
    }
}
