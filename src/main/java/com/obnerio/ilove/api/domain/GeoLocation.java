/*
 * Immutable latitude/longitude pair; its toString gives the comma form that search criteria store
 * and later parse back by splitting at the comma.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;

/**
 * A point given by latitude and longitude in degrees.
 */
public class GeoLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * "latitude,longitude", e.g. "52.52,13.405", the form the server and the geocoder read.
     */
    @Override
    public String toString() {
        // Uses Double's own string form, so no digits are rounded away and parseDouble reads each
        // half back exactly.
        return latitude + "," + longitude;
    }
}
