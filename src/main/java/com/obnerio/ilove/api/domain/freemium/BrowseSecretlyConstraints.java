package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;

/**
 * The action must be taken before the user can browse secretly.
 */
public interface BrowseSecretlyConstraints extends Serializable {
    /**
     * @return the duration required to perform {@link #getAction()}
     */
    int getDuration();

    /**
     * @return the credits required to perform {@link #getAction()}
     */
    int getCost();

    /**
     * @return the action performed to allow the user to browse secretly
     */
    BrowseSecretlyConstraintsAction getAction();
}
