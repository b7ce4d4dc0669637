/*
 * Immutable carrier of the comma-separated permission string, set once in the constructor and
 * returned unchanged.
 */
package com.obnerio.ilove.api.domain;

public class FacebookAuthInfoImpl implements FacebookAuthInfo {
    private static final long serialVersionUID = 1L;

    private final String permissions;

    public FacebookAuthInfoImpl(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
}
