/*
 * Stores the passion's id, name and like id without changing them. getImageUri builds a new
 * ImageFacebookUri from the like id, not from the passion's own id, and does so on every call, so
 * two calls return different objects for the same image.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageFacebookUri;
import com.obnerio.ilove.api.domain.ImageUri;

public class SharedPassionImpl implements SharedPassion {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String name;
    private final String fbLikeId;

    public SharedPassionImpl(Integer id, String name, String fbLikeId) {
        this.id = id;
        this.name = name;
        this.fbLikeId = fbLikeId;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFbLikeId() {
        return fbLikeId;
    }

    @Override
    public ImageUri getImageUri() {
        return new ImageFacebookUri(getFbLikeId());
    }

}
