/*
 * Holds a pagination, a message list and message constraints as given, and hands them back
 * unchanged through the Conversations getters.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.Pagination;

import java.util.List;

public class ConversationsImpl
        implements Conversations {

    // Constants -----------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    // Fields --------------------------------------------------------------------------------------------------------

    private final Pagination pagination;

    private final List<Message> messages;

    private final MessageConstraints constraints;

    // Constructors --------------------------------------------------------------------------------------------------

    public ConversationsImpl(final Pagination pagination,
                             final List<Message> messages,
                             final MessageConstraints constraints) {
        this.pagination = pagination;
        // The list reference is stored as is, so changes made through the caller's list or through
        // getMessages are seen by every holder of this object.
        this.messages = messages;
        this.constraints = constraints;
    }

    // Implementation of Conversations -------------------------------------------------------------------------------

    public boolean isEmpty() {
        // Emptiness depends on the list alone and pagination is not consulted. A null list makes
        // this throw NullPointerException.
        return messages.isEmpty();
    }

    public Pagination getPagination() {
        return pagination;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public MessageConstraints getConstraints() {
        return constraints;
    }

}
