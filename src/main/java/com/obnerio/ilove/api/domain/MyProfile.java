/*
 * Interface for the signed-in user's own profile: it adds stored coordinates and a replaceable
 * Facebook link to the detail profile, plus two ways to set the picture, from a post or from an
 * image location.
 */
package com.obnerio.ilove.api.domain;

import com.obnerio.ilove.api.posts.Post;

/**
 * The signed-in user's own profile: the detail profile plus its stored coordinates and Facebook
 * link; its picture can be changed in place.
 */
public interface MyProfile extends UserProfileDetail {
    /**
     * Null when the server has no coordinates for the user.
     */
    Double getLatitude();

    Double getLongitude();

    /**
     * Null unless the account is linked to Facebook with a valid token.
     */
    FacebookAuthInfo getFacebookAuthInfo();

    void setFacebookAuthInfo(FacebookAuthInfo facebookAuthInfo);

    /**
     * Takes the picture from the post's image; null clears it.
     */
    void setProfilePicture(Post post);

    void setProfilePicture(ImageUri imageUri);
}
