package com.obnerio.ilove.api.domain.passionmatch;

import java.io.Serializable;
import java.util.List;

/**
 * A queue of profiles to rate, with refill and constraint bookkeeping.
 */
public interface PassionMatchProfiles extends Serializable {

    /**
     * Removes and returns the first profile; an empty list will
     * result in a null value returned.
     *
     * @return the next profile, if available, else null
     */
    PassionMatchProfile pop();

    /**
     * Returns the profile at the index without removing it.
     */
    PassionMatchProfile peek(int i);

    List<PassionMatchProfile> getProfiles();

    /**
     * Merges the given profiles into this queue, first clearing it when update is true.
     */
    void add(boolean update, PassionMatchProfiles profiles);

    boolean shouldFetchNewProfiles();

    Integer getConstraintsRemaining();

}
