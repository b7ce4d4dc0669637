/*
 * Defines a friend two users share, given by a user id and name, with a profile image derived from
 * that id.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface SharedFriend extends Serializable {

    String getFbUserId();

    ImageUri getImageUri();

    String getName();

}
