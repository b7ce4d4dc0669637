/*
 * Receives location updates. On the first valid fix, it cancels the update subscription and stores
 * the fix in CurrentLocation.
 */
package com.solletor.android.ilove.service.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.solletor.android.ilove.domain.CurrentLocation;
import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

public class LocationReceiver extends RoboBroadcastReceiver {
    @Inject private LocationManager locationManager;
    @Inject private CurrentLocation currentLocation;


    @Override
    protected void handleReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        // Missing extras or a missing location key give null, which isValid rejects.
        Location location = b == null ? null : (Location) b.get(LocationManager.KEY_LOCATION_CHANGED);
        Log.d("iLOVE", String.format("CurrentLocation is %s", String.valueOf(location)));

        if ( LocationUtils.isValid(location) ) {
            // A PendingIntent built from the received intent matches the registration that
            // delivered it, because PendingIntent matching ignores extras. Removing it therefore
            // stops further updates after one valid fix.
            PendingIntent originPendingIntent = PendingIntent.getBroadcast(context, 0/* not used*/, intent, 0);
            locationManager.removeUpdates( originPendingIntent );
            currentLocation.set(location);
        }
    }
}
