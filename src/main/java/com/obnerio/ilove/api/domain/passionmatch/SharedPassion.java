/*
 * Defines a passion two users share: its own id, a name, a like id and an image derived from the
 * like id.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface SharedPassion extends Serializable {

    Integer getId();

    String getName();

    String getFbLikeId();

    ImageUri getImageUri();

}
