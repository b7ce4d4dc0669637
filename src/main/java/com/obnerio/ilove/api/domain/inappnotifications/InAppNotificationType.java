/*
 * Lists the kinds of in-app notification, with one test method for each kind except UNKNOWN. get
 * maps any name onto a constant and never throws: names that are null, empty or unmatched become
 * UNKNOWN.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import com.obnerio.util.StringUtils;

public enum InAppNotificationType {

    LOVE_POST, COMMENT_POST, HOTTIE_ONLINE, PROFILE_UPDATE, ITS_A_MATCH, UNKNOWN;

    public boolean isLovePost() {
        return LOVE_POST == this;
    }

    public boolean isCommentPost() {
        return COMMENT_POST == this;
    }

    public boolean isHottieOnline() {
        return HOTTIE_ONLINE == this;
    }

    public boolean isHottieProfileUpdate() {
        return PROFILE_UPDATE == this;
    }

    public boolean isItsAMatch() {
        return ITS_A_MATCH == this;
    }

    public static InAppNotificationType get(String name) {
        InAppNotificationType type;
        if (name == null || name.length() == 0) {
            type = UNKNOWN;
        } else {
            try {
                // valueOf throws IllegalArgumentException when no constant has that name, for
                // example "SHARE", and the catch turns that into UNKNOWN.
                type = InAppNotificationType.valueOf(StringUtils.toUpperCase(name));
            } catch (IllegalArgumentException e) {
                type = UNKNOWN;
            }
        }
        return type;
    }

}
