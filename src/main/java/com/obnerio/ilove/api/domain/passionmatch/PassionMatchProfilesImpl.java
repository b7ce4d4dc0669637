/*
 * Keeps a queue of profiles that pop takes from the front and add fills with new profiles. It
 * remembers the ids of profiles already popped, so a later add skips them. A single fetchAllowed
 * flag makes shouldFetchNewProfiles answer true once per refill, and constraintsRemaining caps how
 * many profiles may stay queued. Every method that changes state locks the same monitor.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassionMatchProfilesImpl implements PassionMatchProfiles {

    private static final long serialVersionUID = 1L;

    /**
     * Applies in both directions: a fetch is requested only when fewer than 5 profiles remain, and
     * add turns fetching back on only when more than 5 remain.
     */
    private static final int PROFILE_COUNT_THRESHOLD = 5;
    private static final int MAX_PLAYED_PROFILES_MULTIPLY = 5;

    private final ArrayList<PassionMatchProfile> profiles = new ArrayList<PassionMatchProfile>();
    private final ArrayList<Integer> playedProfiles = new ArrayList<Integer>();
    private boolean fetchAllowed = true;
    /**
     * The monitor is the instance itself, so outside code that synchronizes on this object also
     * blocks these methods.
     */
    private final Object mutex = this;
    /**
     * Fixed from the initial list: 10 starting profiles keep the last 50 played ids.
     */
    private final int maxPlayedProfileCacheSize;
    private Integer constraintsRemaining;

    public PassionMatchProfilesImpl(List<PassionMatchProfile> profiles, Integer constraintsRemaining) {
        this.profiles.addAll(profiles);
        this.maxPlayedProfileCacheSize = profiles.size() * MAX_PLAYED_PROFILES_MULTIPLY;
        this.constraintsRemaining = constraintsRemaining;
    }

    @Override
    public PassionMatchProfile pop() {

        synchronized (mutex) {

            PassionMatchProfile profile;

            if (isEmpty()) {
                profile = null;
            } else {
                profile = profiles.remove(0);
                // The id is recorded so that add will not queue this profile again; once the list
                // passes the cap, the oldest id is dropped.
                playedProfiles.add(profile.getId());

                if (playedProfiles.size() > maxPlayedProfileCacheSize) {
                    playedProfiles.remove(0);
                }
            }
            return profile;
        }
    }

    @Override
    public PassionMatchProfile peek(int index) {
        synchronized (mutex) {

            PassionMatchProfile profile = null;
            // Returns null for an index at or beyond the end, instead of throwing.
            if (!isEmpty() && index < size()) {
                profile = profiles.get(index);
            }
            return profile;
        }
    }

    @Override
    public List<PassionMatchProfile> getProfiles() {
        // Returns a live read-only view, not a copy, and reads it without the lock.
        return Collections.unmodifiableList(profiles);
    }

    @Override
    public void add(boolean clearBefore, PassionMatchProfiles newProfiles) {
        synchronized (mutex) {
            if (clearBefore) {
                clear();
            }

            // already played profiles are skipped, known ones are replaced in place
            for (PassionMatchProfile newProfile : newProfiles.getProfiles()) {
                if (!playedProfiles.contains(newProfile.getId())) {
                    // indexOf uses the profiles' equals, which for PassionMatchProfileImpl
                    // compares permalinks, so a known profile keeps its place in the queue.
                    int indexOf = profiles.indexOf(newProfile);

                    if (indexOf == -1) {
                        profiles.add(newProfile);
                    } else {
                        profiles.remove(indexOf);
                        profiles.add(indexOf, newProfile);
                    }
                }
            }

            // The new batch's constraint replaces the stored one even when it is null.
            resizeToConstraints(newProfiles.getConstraintsRemaining());

            // For example, if 8 profiles remain the flag becomes true. Later pops that bring the
            // count down to 4 let shouldFetchNewProfiles return true once.
            fetchAllowed = size() > PROFILE_COUNT_THRESHOLD;
        }
    }

    @Override
    public boolean shouldFetchNewProfiles() {
        synchronized (mutex) {

            boolean fetch = false;

            // A null constraint counts as unlimited; zero or less stops fetching.
            if (fetchAllowed && size() < PROFILE_COUNT_THRESHOLD
                    && (constraintsRemaining == null || constraintsRemaining > 0)) {
                fetch = true;
            }

            if (fetch) {
                // Clearing the flag here means repeated polls ask for one fetch, not many, until
                // add resets the flag.
                fetchAllowed = false;
            }

            return fetch;
        }
    }

    private boolean isEmpty() {
        return profiles.isEmpty();
    }

    private void clear() {
        profiles.clear();
        // Forgetting the played ids as well lets profiles that were shown before come back in
        // after a clearing add.
        playedProfiles.clear();
    }

    private int size() {
        return profiles.size();
    }

    private void resizeToConstraints(Integer newConstraints) {
        constraintsRemaining = newConstraints;
        if (newConstraints != null) {
            int afterUpdate = getConstraintsRemaining();
            int diff = size() - afterUpdate;
            // For example, 12 queued profiles with 8 remaining gives a diff of 4, and the loop
            // drops the last 4 from the tail.
            if (diff > 0) {
                for (int index = 0; index < diff; index++) {
                    profiles.remove(size() - 1);
                }
            }
        }
    }

    @Override
    public Integer getConstraintsRemaining() {
        return constraintsRemaining;
    }
}
