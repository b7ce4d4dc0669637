/*
 * Defines a photo of a profile as an id and an image location.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageUri;

import java.io.Serializable;

public interface PhotoDetail extends Serializable {

    Integer getId();

    ImageUri getImageUri();

}
