/*
 * Holds the three MessageConstraints values, all final and set once in the constructor, and adds a
 * string form for debugging.
 */
package com.obnerio.ilove.api.domain.communication;

public class MessageConstraintsImpl
        implements MessageConstraints {

    // Constants -----------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    // Fields --------------------------------------------------------------------------------------------------------

    private final int numberOfCreditsRequired;

    private final MessageConstraintsAction action;

    /**
     * Exposed as getRemainingFreeConversationCount, while the constructor parameter and the
     * toString label use the message name for the same value.
     */
    private final int remainingFreeMessageCount;

    // Constructors --------------------------------------------------------------------------------------------------

    public MessageConstraintsImpl(final int numberOfCreditsRequired,
                                  final MessageConstraintsAction action,
                                  final int remainingFreeMessageCount) {
        this.numberOfCreditsRequired = numberOfCreditsRequired;
        // Nothing is checked: a null action is stored and returned as is, and negative counts are
        // accepted.
        this.action = action;
        this.remainingFreeMessageCount = remainingFreeMessageCount;
    }

    // Implementation of MessageConstraints --------------------------------------------------------------------------

    public int getNumberOfCreditsRequired() {
        return numberOfCreditsRequired;
    }

    public MessageConstraintsAction getAction() {
        return action;
    }

    public int getRemainingFreeConversationCount() {
        return remainingFreeMessageCount;
    }

    // Override ------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Uses getClass, not a fixed class literal, so a subclass prints its own name. For 5
        // credits, action CREDITS and 0 remaining, the output ends in
        // ":{numberOfCreditsRequired=5;action=CREDITS;remainingFreeMessageCount=0}".
        final StringBuilder sb = new StringBuilder(this.getClass().getName());
        sb.append(":{numberOfCreditsRequired=").append(getNumberOfCreditsRequired());
        sb.append(";action=").append(getAction());
        sb.append(";remainingFreeMessageCount=").append(getRemainingFreeConversationCount());
        sb.append("}");
        return sb.toString();
    }
}
