/*
 * Terms for sending a message: required credits, the action needed, and the remaining free
 * conversations.
 */
package com.obnerio.ilove.api.domain.communication;

import java.io.Serializable;

public interface MessageConstraints
        extends Serializable {

    int getNumberOfCreditsRequired();

    MessageConstraintsAction getAction();

    int getRemainingFreeConversationCount();
}
