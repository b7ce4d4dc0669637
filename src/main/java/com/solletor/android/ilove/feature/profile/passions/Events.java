package com.solletor.android.ilove.feature.profile.passions;

/**
 * Groups the event classes of the passions feature; PassionUnselectEvent carries no data and
 * serves only as a signal.
 */
public class Events {

    public static class PassionUnselectEvent {

    }

}
