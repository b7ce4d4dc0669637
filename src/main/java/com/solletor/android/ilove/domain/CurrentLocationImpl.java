/*
 * Holds the last location given to set(...) if LocationUtils.isValid accepts it. get() returns
 * that location, or null.
 */
package com.solletor.android.ilove.domain;

import android.location.Location;

import com.solletor.android.ilove.service.location.LocationUtils;
import com.google.inject.Singleton;

@Singleton
public class CurrentLocationImpl implements CurrentLocation {

    private Location location;

    /*
     * (non-Javadoc)
     * 
     * @see com.solletor.android.ilove.domain.CurrentLocation#set(android.location.Location)
     */
    public void set(Location location) {
        // A rejected fix clears the stored value instead of keeping the older one.
        if (LocationUtils.isValid(location))
            this.location = location;
        else
            this.location = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solletor.android.ilove.domain.CurrentLocation#get()
     */
    public Location get() {
        return location;
    }

}
