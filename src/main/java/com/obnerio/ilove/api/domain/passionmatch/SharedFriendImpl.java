/*
 * Stores only the friend's user id and name. getImageUri builds a new ImageFacebookUri from the
 * user id on every call, so the image always follows the current id and is never cached.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import com.obnerio.ilove.api.domain.ImageFacebookUri;
import com.obnerio.ilove.api.domain.ImageUri;

public class SharedFriendImpl implements SharedFriend {

    private static final long serialVersionUID = 1L;

    private final String fbUserId;
    private final String name;

    public SharedFriendImpl(String fbUserId, String name) {
        this.fbUserId = fbUserId;
        this.name = name;
    }

    @Override
    public String getFbUserId() {
        return fbUserId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ImageUri getImageUri() {
        return new ImageFacebookUri(getFbUserId());
    }

}
