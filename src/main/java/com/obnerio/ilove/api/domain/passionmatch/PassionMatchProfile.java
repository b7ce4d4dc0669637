/*
 * Adds to a user profile a flag saying whether that user liked me and a count of shared passions.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.UserProfile;

public interface PassionMatchProfile extends UserProfile {

    boolean hasLikedMe();

    int getNumberOfSharedPassions();

}
