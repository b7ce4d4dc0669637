/*
 * Builds a Graph API picture URL from an id in the constructor, then for each request appends a
 * size query taken from the style's width.
 */
package com.obnerio.ilove.api.domain;

import java.net.URI;

/**
 * Picture of a Facebook user or page, served by the Graph API at the width of the wanted style. A
 * null id stands for "no image".
 */
public class ImageFacebookUri extends ImageUri {
    private static final long serialVersionUID = 1L;

    public ImageFacebookUri(String facebookId) {
        super(facebookId == null ? null : URI.create(String.format("https://graph.facebook.com/%s/picture", facebookId)));
    }

    @Override
    public URI toURI(ImageStyle style) {
        // Asks for a square picture, since the width fills both parameters: USER_PROFILE gives
        // "?width=210&height=210".
        return URI.create(String.format("%s?width=%d&height=%d", uri, style.getWidth(), style.getWidth()));
    }
}
