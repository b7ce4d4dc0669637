package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;
import java.util.Date;

/**
 * Separates the recorded flag (wasActive) from the time-checked result (isActive); the expiry is
 * fixed when the object is built.
 */
public interface BrowseSecretlyState extends Serializable {

    /**
     * @return The total duration of the initial <em>browse secretly</em> state.
     */
    int getDuration();

    /**
     * @return the credits request to transition to the <em>browse secretly</em>
     *         state.
     */
    int getRequiredCredits();

    /**
     * @return true if the user was browsing secretly, (use {@link #isActive()}
     *         to check against expiry time)
     */
    boolean wasActive();

    /**
     * @return true if the user is currently active and the time has NOT
     *         expired.
     */
    boolean isActive();

    /**
     * @return true if the expiry time occurred before the current time.
     */
    boolean hasExpired();

    /**
     * @return The seconds left from the time 'now' until expiry, never
     *         negative.
     */
    long getRemainingElapseSeconds();

    /**
     * @return The remaining seconds from when the object was created.
     */
    int getRemainingSeconds();

    /**
     * @return the expired date/time as activity occurs.
     */
    Date getExpiredAt();

    /**
     * @return the constraints for browsing secretly.
     */
    BrowseSecretlyConstraints getConstraints();
}
