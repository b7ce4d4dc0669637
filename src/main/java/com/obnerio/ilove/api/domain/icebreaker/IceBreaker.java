/*
 * Defines a serializable ice breaker: an id, an image, a credit amount and a description text.
 */
package com.obnerio.ilove.api.domain.icebreaker;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface IceBreaker extends Serializable {

    Integer getId();

    ImageUri getImageUri();

    Integer getCredits();

    String getDescription();

}
