/*
 * Static helpers that read cached locations and convert between Location, Address, GeoLocation and
 * text. A fix counts as valid only when both latitude and longitude are non-zero, and the lookups
 * and defaults rely on that test.
 */
package com.solletor.android.ilove.service.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.GeoLocation;

public class LocationUtils {
    /**
     * Falls back to a passive-provider Location at the given defaults when no valid cached fix
     * exists, so it never returns null.
     */
    public static Location getLastKnownLocation(Context context, double defaultLatitute, double defaultLongitude) {
        Location lastKnownLocation = getLastKnownLocation(context);
        if( ! isValid(lastKnownLocation) ) {
            lastKnownLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            lastKnownLocation.setLatitude(defaultLatitute);
            lastKnownLocation.setLongitude(defaultLongitude);
        }

        return lastKnownLocation;
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        // Here the passive provider is asked first, then network and GPS.
        return findLastKnownLocationByOrder(locationManager, LocationManager.PASSIVE_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
    }

    public static Location findLastKnownLocationByOrder(LocationManager locationManager, String... providers) {
        for(String provider : providers) {
            Location lkl = locationManager.getLastKnownLocation(provider);
            // Invalid fixes are skipped, so a 0,0 fix from one provider lets the next provider
            // answer.
            if( isValid(lkl) ) return lkl;
        }
        return null;
    }

    private static LocationManager getLocationManager(Context context) {
        return ApplicationUtils.getInstance(context, LocationManager.class);
    }

    public static boolean isValid(Location location) {
        // Rejects null and any fix with either coordinate exactly 0; e.g. 0.0,13.4 is invalid.
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    public static String formatAddress(Address address) {
        if (address == null)
            return "";

        StringBuilder sb = new StringBuilder();
        // Joins every address line with ", ". For example, lines "Main St 1" and "Berlin" give
        // "Main St 1, Berlin", and an address with no lines gives "".
        for (int i = 0, n = address.getMaxAddressLineIndex(); i <= n; i++) {
            sb.append(address.getAddressLine(i));
            if (i < n)
                sb.append(", ");
        }

        return sb.toString();
    }

    public static String formatShortAddress(Address address) {
        if (address == null)
            return null;

        StringBuilder sb = new StringBuilder();
        // Without both a locality and a country code, this falls back to the full address lines.
        if (address.getLocality() == null || address.getCountryCode() == null) {
            return formatAddress(address);
        }

        sb.append( address.getLocality() );
        if( address.getCountryCode() != null) {
            if(sb.length() > 0) sb.append(", ");
            sb.append(address.getCountryCode());
        }

        // Example: locality "Berlin", code "DE" and postal code "10115" give "Berlin, DE, 10115";
        // with no postal code the result is "Berlin, DE".
        if( address.getPostalCode() != null ) {
            if(sb.length() > 0) sb.append(", ");
            sb.append( address.getPostalCode() );
        }

        return sb.toString();
    }

    public static Location toLocation(GeoLocation geoLocation) {
        if(geoLocation == null) return null;
        // These conversions label the Location with the GPS provider name and copy only latitude
        // and longitude.
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(geoLocation.getLatitude());
        me.setLongitude(geoLocation.getLongitude());
        return me;
    }
    public static Location toLocation(Address address) {
        if(address == null) return null;
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(address.getLatitude());
        me.setLongitude(address.getLongitude());
        return me;
    }

    public static Location toLocation(String geoLocation) {
        if( geoLocation == null ) return null;
        // Expects "lat,lng", e.g. "52.5,13.4". A string without a comma throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] location = geoLocation.split(",");
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude( Double.parseDouble( location[0] ) );
        me.setLongitude( Double.parseDouble( location[1] ) );
        return me;
    }

    public static GeoLocation toGeoLocation(Address address) {
        return address == null ? null : new GeoLocation(address.getLatitude(), address.getLongitude());
    }

}
