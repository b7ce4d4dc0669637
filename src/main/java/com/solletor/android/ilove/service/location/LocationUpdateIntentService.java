/*
 * Starts location tracking in the background. It picks an enabled provider and seeds
 * CurrentLocation with the newest cached fix from the preferred providers. It then asks the
 * LocationManager to broadcast updates for that provider as a LOCATION_READY intent.
 */
package com.solletor.android.ilove.service.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.solletor.android.ilove.domain.CurrentLocation;
import com.google.inject.Inject;

import roboguice.service.RoboIntentService;

public class LocationUpdateIntentService extends RoboIntentService {
    private static final String LOCATION_READY = LocationUpdateIntentService.class.getPackage().getName() + ".LOCATION_READY";
    /**
     * Update hints: 1000*60*1 = 60000 ms between fixes and 100 m of movement.
     */
    final static long MINIMUM_TIME_BETWEEN_UPDATES = 1000 * 60 * 1; // one minute
    final static long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 100; // meters

    @Inject private LocationManager locationManager;
    @Inject private CurrentLocation currentLocation;

    public LocationUpdateIntentService() {
        super("LocationUpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String provider = findBestProvider();
        Log.d("iLOVE", String.format("Provider is '%s'", provider));
        // With no enabled provider, nothing is stored or requested.
        if( provider != null ) {
            // The chosen provider is asked first, then network, GPS and passive; e.g. with GPS
            // chosen and no GPS fix cached, a cached network fix is used.
            Location lastKnownLocation = findLastKnownLocationByOrder(provider, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);
            Log.d("iLOVE", String.format("LastKnownLocation is %s", String.valueOf(lastKnownLocation)));
            currentLocation.set( lastKnownLocation );
            Intent locationIntent = new Intent(LOCATION_READY);
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this action, so repeated
            // runs hand the LocationManager the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            locationManager.requestLocationUpdates(provider, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, pendingIntent);
        }
    }

    private String findBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Prefers coarse, low-power providers that cost nothing; the true argument limits the
        // answer to enabled providers, and the result may be null.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // The best provider is checked again first, then network, GPS and passive; a null best
        // provider is skipped by isProviderEnabled.
        return findEnabledProviderByOrder(bestProvider, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER);
    }

    private String findEnabledProviderByOrder(String... providers) {
        for(String provider : providers) {
            boolean providerEnabled = isProviderEnabled(provider);
            Log.d("iLOVE", String.format("Provider %s is %s", provider, providerEnabled ? "enabled" : "disabled"));
            if( providerEnabled )
                return provider;
        }
        return null;
    }

    /**
     * Unlike LocationUtils, this accepts any non-null fix, even one at 0,0.
     */
    private Location findLastKnownLocationByOrder(String... providers) {
        for(String provider : providers) {
            Location lkl = locationManager.getLastKnownLocation(provider);
            if( lkl != null ) return lkl;
        }
        return null;
    }

    private boolean isProviderEnabled(String provider) {
        return provider != null && locationManager.isProviderEnabled(provider);
    }
}
