/*
 * Image location that skips template substitution and returns the stored URI for every style.
 */
package com.obnerio.ilove.api.domain;

import java.net.URI;

/**
 * Image location that has one size only, such as a Facebook profile photo URL: the style is
 * ignored.
 */
public class ImageNoStyleUri extends ImageUri {
    private static final long serialVersionUID = 1L;

    public ImageNoStyleUri(URI uri) {
        super(uri);
    }

    @Override
    public URI toURI(ImageStyle style) {
        // Unlike the base class, no ":style" replacement happens here, so the stored URI needs no
        // placeholder.
        return uri;
    }
}
