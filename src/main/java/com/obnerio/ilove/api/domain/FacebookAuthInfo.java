package com.obnerio.ilove.api.domain;

import java.io.Serializable;

/**
 * Present on the own profile while the server holds a Facebook access token for the user.
 */
public interface FacebookAuthInfo extends Serializable {
    /**
     * The granted permissions, comma separated, e.g. "email,user_likes".
     */
    String getPermissions();
}
