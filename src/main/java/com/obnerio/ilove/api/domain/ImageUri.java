/*
 * Image location kept as a URI template; toURI puts a style's code in place of every ":style" and
 * builds a new URI, and subclasses override toURI for images that are sized another way.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;
import java.net.URI;

/**
 * Image location as the server sends it: a URI template whose ":style" placeholder is replaced by
 * the wanted image style. A null URI stands for "no image".
 */
public class ImageUri implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String STYLE_PLACEHOLDER = ":style";

    /**
     * Protected so subclasses can build their own result from the stored URI.
     */
    protected final URI uri;

    public ImageUri(URI uri) {
        this.uri = uri;
    }

    public boolean isNull() {
        return uri == null;
    }

    /**
     * Every ":style" in the template is replaced; a template without one is returned as it is.
     * Must not be called when isNull() is true.
     */
    public URI toURI(ImageStyle style) {
        // The template "/img/:style/1.jpg" with USER_PROFILE gives "/img/user_profile/1.jpg";
        // URI.create throws IllegalArgumentException if the result is not a valid URI.
        return URI.create(uri.toString().replace(STYLE_PLACEHOLDER, style.toString()));
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
