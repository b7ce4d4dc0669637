/*
 * Handles a click on a push notification. It records the open event and then starts either the
 * activity class carried in the extras or a view of the destination URI, depending on which extra
 * is present.
 */
package com.solletor.android.ilove.service.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PushNotificationOnClickReceiver extends BroadcastReceiver {
    public static final String NAME = "com.solletor.android.ilove.service.gcm.NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        // activityClass wins when both keys are present; with neither key, the click does nothing.
        if(intentExtras.containsKey("activityClass")) {
            PushNotificationTracking.trackEvent(context, intent);

            Intent activityIntent = new Intent(context, getActivityClass(intentExtras));
            activityIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Extras are read again after trackEvent has removed the tracking keys, so the started
            // activity cannot count the open a second time.
            activityIntent.putExtras(intent.getExtras());
            context.startActivity(activityIntent);
        }else if(intentExtras.containsKey("destination")){
            PushNotificationTracking.trackEvent(context, intent);
            Intent destinationIntent = new Intent(Intent.ACTION_VIEW);
            destinationIntent.setData(Uri.parse(intentExtras.getString("destination")));
            // NEW_TASK is needed because a receiver's context is not an activity.
            destinationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(destinationIntent);
        }
    }
    private Class getActivityClass(Bundle intentExtras) {
        Class activityClass = (Class)intentExtras.get("activityClass");
        intentExtras.remove("activityClass");
        return activityClass;
    }
}
