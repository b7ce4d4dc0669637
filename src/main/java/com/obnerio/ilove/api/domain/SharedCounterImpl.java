/*
 * Immutable pair of the total count and how many of those the viewer shares; the shared count can
 * be read only through this class.
 */
package com.obnerio.ilove.api.domain;

public class SharedCounterImpl implements SharedCounter {
    private static final long serialVersionUID = 1L;

    private final int count;
    private final int sharedCount;

    public SharedCounterImpl(int count, int sharedCount) {
        this.count = count;
        this.sharedCount = sharedCount;
    }

    public int getCount() {
        return count;
    }

    public int getSharedCount() {
        return sharedCount;
    }
}
