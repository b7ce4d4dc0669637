/*
 * Contract for one message in a conversation: identity, timing, sender and recipient permalinks,
 * deletion and read flags, type, image and constraints. Unlike the getters, setOtherUserProfile,
 * updateText and markAsRead change state, so implementations are mutable.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.io.Serializable;
import java.util.Date;

public interface Message
        extends Serializable {

    int getId();

    Date getCreatedAt();

    boolean isDeletedByRecipient();

    boolean isDeletedBySender();

    String getRecipientPermalink();

    String getSenderPermalink();

    UserProfileBasic getOtherUserProfile();

    void setOtherUserProfile(final UserProfileBasic profile);

    boolean isStartOfConversation();

    String getText();

    void updateText(final Date sentAt, final String text, final boolean unread);

    MessageType getType();

    MessageConstraints getConstraints();

    ImageUri getImageUri();

    boolean isUnread();

    void markAsRead();
}
