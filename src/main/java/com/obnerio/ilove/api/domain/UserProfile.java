/*
 * Extends the basic profile with summary, flirt signal, search text, profile URL, picture and
 * distance queries, and a settable blocked flag.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.net.URI;

public interface UserProfile extends UserProfileBasic, Serializable {
    String getSummary();

    String getFlirtSignal();

    String getSearchingFor();

    URI getUrl();

    boolean hasProfilePicture();

    boolean isBlocked();

    Double getDistanceFromCurrentLocation();

    void setBlocked(boolean isBlocked);
}
