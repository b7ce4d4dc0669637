package com.solletor.android.ilove.domain;

import android.location.Location;

import com.google.inject.ImplementedBy;

/**
 * Guice binds this interface to CurrentLocationImpl unless a module overrides the binding.
 */
@ImplementedBy(CurrentLocationImpl.class)
public interface CurrentLocation {

    /**
     * Set the current location
     * 
     * @param location
     */
    public void set(Location location);

    /**
     * Get the last known location set
     * 
     * @return
     */
    public Location get();

}
