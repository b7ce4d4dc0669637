/*
 * Collects messages and optional constraints, then build wraps them in a ConversationsImpl.
 * Messages keep their call order, and build passes the same list to both PaginationImpl and
 * ConversationsImpl, with 1 as the first pagination argument.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.PaginationImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationsBuilder {

    // Fields --------------------------------------------------------------------------------------------------------

    private MessageConstraints constraints;

    private List<Message> messages;

    // Constructor ---------------------------------------------------------------------------------------------------

    private ConversationsBuilder() {
        messages = new ArrayList<Message>();
    }

    // Public static methods -----------------------------------------------------------------------------------------

    public static ConversationsBuilder newInbox() {
        return new ConversationsBuilder();
    }

    // Public methods ------------------------------------------------------------------------------------------------

    public ConversationsBuilder withMessage(final Message message) {
        messages.add(message);
        return this;
    }

    public ConversationsBuilder withMessages(final Message... messages) {
        // Adds the array's elements in order. With no arguments nothing is added, and a null array
        // throws NullPointerException.
        Collections.addAll(this.messages, messages);
        return this;
    }

    public ConversationsBuilder withConstraints(final MessageConstraints constraints) {
        this.constraints = constraints;
        return this;
    }

    public Conversations build() {
        // The list is passed, not copied, so a withMessage after build also changes the messages
        // of a Conversations already built. Constraints stay null unless withConstraints was
        // called.
        return new ConversationsImpl(new PaginationImpl(1, messages), messages, constraints);
    }

}
