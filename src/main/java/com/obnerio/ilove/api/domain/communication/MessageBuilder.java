/*
 * Gathers message fields through chained setters and turns them into a MessageImpl on build. Every
 * setter stores its argument and returns the same builder. build can be called more than once,
 * each time making a new message from the current field values. The other user's profile is
 * applied after construction, because the MessageImpl constructor has no parameter for it.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.domain.UserProfile;

import java.net.URI;
import java.util.Date;

public class MessageBuilder {

    // Fields --------------------------------------------------------------------------------------------------------

    private int id;

    /**
     * Stored and handed on by reference, so every message built from this builder shares the same
     * Date object.
     */
    private Date createdAt;

    private boolean deletedByRecipient;

    private boolean deletedBySender;

    private String recipientPermalink;

    private String senderPermalink;

    private UserProfile otherUserProfile;

    private boolean startOfConversation;

    private String text;

    private boolean unread;

    /**
     * The only field with a non-default start value: unless type is called, built messages are of
     * type MESSAGE. Passing null to type replaces this default with null.
     */
    private MessageType type = MessageType.MESSAGE;

    private URI imageUri;

    private MessageConstraints constraints;

    // Constructor ---------------------------------------------------------------------------------------------------

    private MessageBuilder() {
    }

    // Public static methods -----------------------------------------------------------------------------------------

    public static MessageBuilder newMessage() {
        return new MessageBuilder();
    }

    // Public methods ------------------------------------------------------------------------------------------------

    public MessageBuilder id(final int id) {
        this.id = id;
        return this;
    }

    public MessageBuilder createdAt(final Date createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public MessageBuilder deletedByRecipient(final boolean deletedByRecipient) {
        this.deletedByRecipient = deletedByRecipient;
        return this;
    }

    public MessageBuilder deletedBySender(final boolean deletedBySender) {
        this.deletedBySender = deletedBySender;
        return this;
    }

    public MessageBuilder recipientPermalink(final String recipientPermalink) {
        this.recipientPermalink = recipientPermalink;
        return this;
    }

    public MessageBuilder senderPermalink(final String senderPermalink) {
        this.senderPermalink = senderPermalink;
        return this;
    }

    public MessageBuilder otherUserProfile(final UserProfile otherUserProfile) {
        this.otherUserProfile = otherUserProfile;
        return this;
    }

    public MessageBuilder startOfConversation(final boolean startOfConversation) {
        this.startOfConversation = startOfConversation;
        return this;
    }

    public MessageBuilder text(final String text) {
        this.text = text;
        return this;
    }

    public MessageBuilder unread(final boolean unread) {
        this.unread = unread;
        return this;
    }

    public MessageBuilder type(final MessageType type) {
        this.type = type;
        return this;
    }

    public MessageBuilder imageUri(final URI imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public MessageBuilder constraints(final MessageConstraints constraints) {
        this.constraints = constraints;
        return this;
    }

    public Message build() {
        // Because imageUri is a URI here, this picks the MessageImpl constructor that wraps the
        // value in a new ImageUri, null included. Unset fields go in with their Java defaults: id
        // 0, false flags and null references.
        final Message message = new MessageImpl(id,
                                                createdAt,
                                                deletedByRecipient,
                                                deletedBySender,
                                                recipientPermalink,
                                                senderPermalink,
                                                startOfConversation,
                                                text,
                                                unread,
                                                type,
                                                imageUri,
                                                constraints);
        // A UserProfile is passed where a UserProfileBasic is expected. Leaving otherUserProfile
        // unset leaves the built message's profile null.
        message.setOtherUserProfile(otherUserProfile);

        return message;
    }


}
