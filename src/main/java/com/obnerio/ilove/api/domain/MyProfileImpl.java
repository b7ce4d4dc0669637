/*
 * Builds the own profile from a detail profile passed to the parent constructor plus extra fields;
 * everything is fixed at construction except the Facebook link, which setFacebookAuthInfo
 * replaces.
 */
package com.obnerio.ilove.api.domain;

/**
 * Own profile layered on a copy of the detail profile.
 */
public class MyProfileImpl extends UserProfileDetailImpl implements MyProfile {
    private static final long serialVersionUID = 1L;

    /**
     * Exposed only by hasValidSubscription, which MyProfile does not declare, so callers need this
     * concrete type to read it.
     */
    private final boolean validSubscription;
    /**
     * Not final, so the link can be set or cleared after construction.
     */
    private FacebookAuthInfo facebookAuthInfo;
    private final Double latitude;
    private final Double longitude;

    public MyProfileImpl(UserProfileDetail detail, boolean validSubscription, FacebookAuthInfo facebookAuthInfo,
            Double latitude, Double longitude) {
        super(detail);
        this.validSubscription = validSubscription;
        this.facebookAuthInfo = facebookAuthInfo;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean hasValidSubscription() {
        return validSubscription;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public FacebookAuthInfo getFacebookAuthInfo() {
        return facebookAuthInfo;
    }

    /**
     * Stores null as is, which leaves the profile with no Facebook link.
     */
    public void setFacebookAuthInfo(FacebookAuthInfo facebookAuthInfo) {
        this.facebookAuthInfo = facebookAuthInfo;
    }
}
