/*
 * Turns coordinates into one address, or a place name into candidate addresses; GeoLocatorImpl is
 * the default binding.
 */
package com.solletor.android.ilove.service.location;

import android.location.Address;

import com.google.inject.ImplementedBy;

import java.util.List;

@ImplementedBy(GeoLocatorImpl.class)
public interface GeoLocator {
    Address locate(double latitude, double longitude);
    List<Address> locate(String locationName);
}
