/*
 * Describes the core, serializable view of a user profile: identity, age, location, genders,
 * online and relationship flags, picture, counts and last login. Only favorited, matched, city,
 * post code and country code can be changed through it.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.util.Date;

public interface UserProfileBasic extends Serializable {
    Integer getId();

    String getPermalink();

    String getUsername();

    Integer getAge();

    String getCity();

    String getPostCode();

    String getCountryCode();

    TargetGender getTargetGender();

    Country getCountry();

    Gender getGender();

    boolean isOnline();

    boolean isOnlineStatus();

    boolean isOnlineToChat();

    boolean isFavorited();

    boolean isMatched();

    Integer getProfilePictureId();

    ImageUri getProfilePictureUrl();


    int getFriendsCount();

    int getPhotoCount();

    Date getLastLogin();

    void setFavorited(boolean favorited);

    void setCity(String city);

    void setPostCode(String postCode);

    void setCountryCode(String countryCode);

    void setMatched(boolean matched);

    SharedCounter getPassionsCounter();
}
