/*
 * Checked exception carrying a BrowseSecretlyState that callers can read back through getState; it
 * sets no message.
 */
package com.obnerio.ilove.api.domain.freemium;

public class BrowseSecretlyException extends Exception {

    private final BrowseSecretlyState state;

    public BrowseSecretlyException(BrowseSecretlyState state) {
        super();
        this.state = state;
    }

    public BrowseSecretlyState getState() {
        return state;
    }
}
