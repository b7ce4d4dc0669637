/*
 * Read-only view of one page of messages, together with the pagination data and message
 * constraints that came with it.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

public interface Conversations
        extends Serializable {

    boolean isEmpty();

    Pagination getPagination();

    List<Message> getMessages();

    MessageConstraints getConstraints();
}
