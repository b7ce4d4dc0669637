package com.obnerio.ilove.api.domain.freemium;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Snapshot of a browse-secretly state whose expiry is an absolute time computed or supplied at
 * construction, so later calls compare against the clock.
 */
public class BrowseSecretlyStateImpl implements BrowseSecretlyState {

    private static final long serialVersionUID = 1L;

    private final int duration;

    private final int requiredCredits;

    private final boolean active;

    private BrowseSecretlyConstraints constraints;

    private int remainingSeconds;

    private Date expiredAt;

    /**
     * Provide a state object with an explicit expiry time (in milliseconds).
     */
    public BrowseSecretlyStateImpl(boolean active, int remainingSeconds,
            long expiredAt, BrowseSecretlyConstraints constraints) {
        this.duration = -1;
        this.requiredCredits = -1;
        this.active = active;
        this.remainingSeconds = remainingSeconds;
        this.expiredAt = new Date(expiredAt);
        this.constraints = constraints;
    }

    /**
     * Duration and required credits become -1; expiry is derived from remainingSeconds counted
     * from now.
     */
    public BrowseSecretlyStateImpl(boolean active, int remainingSeconds,
            BrowseSecretlyConstraints constraints) {
        this(-1, -1, active, remainingSeconds, constraints);
    }

    public BrowseSecretlyStateImpl(int duration, int requiredCredits,
            boolean active, int remainingSeconds,
            BrowseSecretlyConstraints constraints) {
        this.duration = duration;
        this.requiredCredits = requiredCredits;
        this.active = active;
        // Must run during construction because it sets expiredAt; without it getExpiredAt would
        // return null and the time checks would throw.
        setRemainingSeconds(remainingSeconds);
        this.constraints = constraints;
    }

    /**
     * @return The total duration of the initial <em>browse secretly</em> state.
     */
    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * @return the credits request to transition to the <em>browse secretly</em>
     *         state.
     */
    @Override
    public int getRequiredCredits() {
        return requiredCredits;
    }

    /**
     * @return true if the user was browsing secretly, (use {@link #isActive()}
     *         to check against expiry time)
     */
    @Override
    public boolean wasActive() {
        return active;
    }

    /**
     * @return true if the user is currently active and the time has NOT
     *         expired.
     */
    @Override
    public boolean isActive() {
        return active && !hasExpired();
    }

    /**
     * @return The remaining seconds from when the object was created.
     */
    @Override
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * Expiry is now plus the given seconds, for example 90 seconds at 1,000,000 ms gives 1,090,000
     * ms; negative seconds give a past expiry.
     */
    private void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
        this.expiredAt = new Date(System.currentTimeMillis()
                + TimeUnit.SECONDS.toMillis(remainingSeconds));
    }

    /**
     * @return The seconds left from the time 'now' until expiry, never
     *         negative.
     */
    @Override
    public long getRemainingElapseSeconds() {
        // Truncates toward zero, so 1,999 ms left reports 1 second, and any past expiry is clamped
        // to 0.
        long elapse = TimeUnit.MILLISECONDS.toSeconds(getExpiredAt().getTime()
                - System.currentTimeMillis());
        if (elapse < 0) {
            elapse = 0;
        }
        return elapse;
    }

    /**
     * @return true if the expiry time occurred before the current time.
     */
    @Override
    public boolean hasExpired() {
        // Strictly before now: an expiry equal to the current millisecond is not yet expired.
        return getExpiredAt().getTime() < System.currentTimeMillis();
    }

    @Override
    public Date getExpiredAt() {
        return expiredAt;
    }

    /**
     * @return the constraints for browsing secretly.
     */
    @Override
    public BrowseSecretlyConstraints getConstraints() {
        return constraints;
    }
}
