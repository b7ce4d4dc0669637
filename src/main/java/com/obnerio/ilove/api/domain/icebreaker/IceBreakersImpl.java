/*
 * Wraps a list of ice breakers and keeps it by reference, so changes the caller makes to the
 * passed list show through getIceBreakers and isEmpty.
 */
package com.obnerio.ilove.api.domain.icebreaker;

import java.util.List;

public class IceBreakersImpl implements IceBreakers {

    private static final long serialVersionUID = 1L;

    private final List<IceBreaker> iceBreakers;

    public IceBreakersImpl(List<IceBreaker> iceBreakers) {
        this.iceBreakers = iceBreakers;
    }

    @Override
    public boolean isEmpty() {
        return iceBreakers.isEmpty();
    }

    @Override
    public List<IceBreaker> getIceBreakers() {
        return iceBreakers;
    }

}
