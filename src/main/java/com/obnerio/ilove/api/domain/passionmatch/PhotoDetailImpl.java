/*
 * Holds a photo id and its ImageUri as given. toString prints only the image location, so a list
 * of photos prints as its URIs.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageUri;

public class PhotoDetailImpl implements PhotoDetail {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final ImageUri imageUri;

    public PhotoDetailImpl(Integer id, ImageUri imageUri) {
        this.id = id;
        this.imageUri = imageUri;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public String toString() {
        return getImageUri().toString();
    }

}
