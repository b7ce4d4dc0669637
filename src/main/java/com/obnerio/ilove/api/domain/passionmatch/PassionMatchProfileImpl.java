/*
 * Builds a profile from a compact set of values and passes them to UserProfileImpl, filling every
 * unused superclass argument with null or false. The class keeps the liked-me flag and the
 * shared-passion count itself. The shared friend count goes into the superclass, which returns it
 * through getFriendsCount. equals compares permalinks, and profile queues use it to find and
 * replace profiles they already hold.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileImpl;

import java.net.URI;

public class PassionMatchProfileImpl extends UserProfileImpl implements PassionMatchProfile {

    private static final long serialVersionUID = 1L;

    private boolean hasLikedMe;

    private int sharedPassionCount;

    public PassionMatchProfileImpl(Integer id, String username,
            String permalink, Integer age, Gender gender, URI profilePictureUrl,
            Integer profilePictureId,
            String city, String countryCode, Double distanceFromCurrentLocation, boolean hasLikedMe, int photoCount,
            int sharedPassionCount, int sharedFacebookFriendCount) {
        // The photo count goes in as its absolute value, so -3 is stored as 3;
        // sharedFacebookFriendCount fills the superclass slot that getFriendsCount reads.
        super(id, username, permalink, age, gender, null, null, null, profilePictureUrl, profilePictureId, null, city,
                countryCode, null,
                distanceFromCurrentLocation, null, false, false, false, false, false, Math.abs(photoCount),
                sharedFacebookFriendCount, null, null);
        this.hasLikedMe = hasLikedMe;
        this.sharedPassionCount = sharedPassionCount;
    }

    @Override
    public boolean hasLikedMe() {
        return hasLikedMe;
    }

    @Override
    public int getNumberOfSharedPassions() {
        return sharedPassionCount;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual;

        // Any UserProfile can be equal to this one, not only another PassionMatchProfileImpl.
        if(!(obj instanceof UserProfile)){
            isEqual = false;
        } else {
            UserProfile rhs = (UserProfile) obj;
            // Identity is the permalink compared without regard to case, so "Anna" and "anna"
            // count as the same profile even when their ids differ.
            isEqual = getPermalink().equalsIgnoreCase(rhs.getPermalink());
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the id, while equals uses the permalink; a null id falls back to the permalink.
        return super.hashCode();
    }


    @Override
    public String toString() {
        // Prints the class name and the fields this subtype sets, including the two counts stored
        // here.
        StringBuilder sb = new StringBuilder(PassionMatchProfileImpl.class.getName());
        sb.append(":{id=").append(getId());
        sb.append(";username=").append(getUsername());
        sb.append(";permalink=").append(getPermalink());
        sb.append(";age=").append(getAge());
        sb.append(";gender=").append(getGender());
        sb.append(";profilePictureUrl=").append(getProfilePictureUrl());
        sb.append(";profilePictureId=").append(getProfilePictureId());
        sb.append(";city=").append(getCity());
        sb.append(";countryCode=").append(getCountryCode());
        sb.append(";distanceFromCurrentLocation=").append(getDistanceFromCurrentLocation());
        sb.append(";likedMe=").append(hasLikedMe());
        sb.append(";photoCount=").append(getPhotoCount());
        sb.append(";sharedPassionCount").append(getNumberOfSharedPassions());
        sb.append(";sharedFacebookFriendCount").append(getFriendsCount());
        sb.append("}");

        return sb.toString();
    }

}
