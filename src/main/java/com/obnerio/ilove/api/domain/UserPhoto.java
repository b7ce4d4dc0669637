/*
 * A serializable photo with a permalink, image URI, numeric id, editable caption and moderation
 * state.
 */
package com.obnerio.ilove.api.domain;

import java.io.Serializable;

public interface UserPhoto extends Serializable {
    String getPermalink();

    boolean isAuthor(String permalink);

    ImageUri getUrl();

    int getId();

    String getCaption();

    void setCaption(String caption);

    ModerationState getModerationState();
}
