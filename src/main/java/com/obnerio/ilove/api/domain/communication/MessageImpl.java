/*
 * Mutable Message whose identity is its numeric id: equality and hash code depend on id alone,
 * while text, send time and read flag can change through updateText and markAsRead.
 * BY_NEWEST_COMPARATOR orders messages newest first by creation time, then by id. The other user's
 * profile is not a constructor argument and stays null until setOtherUserProfile is called, which
 * MessageBuilder does right after construction.
 */
package com.obnerio.ilove.api.domain.communication;

import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.net.URI;
import java.util.Comparator;
import java.util.Date;

public class MessageImpl
        implements Message {

    // Constants -----------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    /**
     * Sorts newest first. A null createdAt on either side throws NullPointerException from
     * Date.compareTo.
     */
    public static final Comparator<Message> BY_NEWEST_COMPARATOR = new Comparator<Message>() {
        public int compare(final Message message,
                           final Message anotherMessage) {
            // The negation is safe because Date.compareTo returns only -1, 0 or 1. It would
            // overflow only for Integer.MIN_VALUE. Times have whole seconds: within one, the
            // later sent (the higher id) is the newer.
            final int byTime = -message.getCreatedAt().compareTo(anotherMessage.getCreatedAt());
            // On equal times the higher id goes first. For ids 7 and 9, compare(7, 9) returns
            // Integer.compare(9, 7) = 1, so 9 sorts before 7. Equal time and equal id give 0.
            return byTime != 0 ? byTime : Integer.compare(anotherMessage.getId(), message.getId());
        }
    };

    // Fields --------------------------------------------------------------------------------------------------------

    private UserProfileBasic profile;

    private int id;

    private Date createdAt;

    private boolean deletedByRecipient;

    private boolean deletedBySender;

    private String recipientPermalink;

    private String senderPermalink;

    private boolean startOfConversation;

    private String text;

    private boolean unread;

    private MessageType type;

    private ImageUri imageUri;

    private MessageConstraints constraints;

    // Constructor ---------------------------------------------------------------------------------------------------

    public MessageImpl(final int id,
                       final Date createdAt,
                       final boolean deletedByRecipient,
                       final boolean deletedBySender,
                       final String recipientPermalink,
                       final String senderPermalink,
                       final boolean startOfConversation,
                       final String text,
                       final boolean unread,
                       final MessageType type,
                       final URI imageUri,
                       final MessageConstraints constraints) {
        this.id = id;
        // The Date is kept by reference, not copied, so later changes to that Date object show
        // here.
        this.createdAt = createdAt;
        this.deletedByRecipient = deletedByRecipient;
        this.deletedBySender = deletedBySender;
        this.recipientPermalink = recipientPermalink;
        this.senderPermalink = senderPermalink;
        this.startOfConversation = startOfConversation;
        this.text = text;
        this.unread = unread;
        this.type = type;
        // This constructor, used by MessageBuilder, always wraps the raw URI in a new ImageUri, so
        // getImageUri does not return null even when the URI argument was null.
        this.imageUri = new ImageUri(imageUri);
        this.constraints = constraints;
    }

    public MessageImpl(final int id,
                       final Date createdAt,
                       final boolean deletedByRecipient,
                       final boolean deletedBySender,
                       final String recipientPermalink,
                       final String senderPermalink,
                       final boolean startOfConversation,
                       final String text,
                       final boolean unread,
                       final MessageType type,
                       final ImageUri imageUri,
                       final MessageConstraints constraints) {
        this.id = id;
        this.createdAt = createdAt;
        this.deletedByRecipient = deletedByRecipient;
        this.deletedBySender = deletedBySender;
        this.recipientPermalink = recipientPermalink;
        this.senderPermalink = senderPermalink;
        this.startOfConversation = startOfConversation;
        this.text = text;
        this.unread = unread;
        this.type = type;
        // Here the ImageUri is stored as given, so a null argument leaves getImageUri returning
        // null.
        this.imageUri = imageUri;
        this.constraints = constraints;
    }

    // Implementation of Message -------------------------------------------------------------------------------------

    public int getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isDeletedByRecipient() {
        return deletedByRecipient;
    }

    public boolean isDeletedBySender() {
        return deletedBySender;
    }

    public String getRecipientPermalink() {
        return recipientPermalink;
    }

    public String getSenderPermalink() {
        return senderPermalink;
    }

    public UserProfileBasic getOtherUserProfile() {
        return profile;
    }

    public void setOtherUserProfile(final UserProfileBasic profile) {
        this.profile = profile;
    }

    public boolean isStartOfConversation() {
        return startOfConversation;
    }

    public String getText() {
        return text;
    }

    public void updateText(final Date sentAt,
                           final String text,
                           final boolean unread) {
        // Text, send time and unread flag are replaced together. The id stays, so equality and
        // hash code are unaffected, but the message's place under BY_NEWEST_COMPARATOR moves with
        // the new time.
        this.text = text;
        this.createdAt = sentAt;
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    public void markAsRead() {
        // Only clears the flag. Among the methods shown, updateText is the only one that can set
        // it back to true.
        this.unread = false;
    }

    public MessageType getType() {
        return type;
    }

    public ImageUri getImageUri() {
        return imageUri;
    }

    public MessageConstraints getConstraints() {
        return constraints;
    }

    // Override ------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;

        // Any Message implementation counts, not only MessageImpl, and only the ids are compared.
        // Null is not an instance, so equals(null) is false.
        if (obj instanceof Message) {
            final Message rhs = (Message) obj;
            isEqual = this.getId() == rhs.getId();
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Derived from id alone so it agrees with equals. For id 3 the hash is 220, and ids near
        // Integer.MAX_VALUE wrap around to negative values without error.
        return id + 217;
    }

    @Override
    public String toString() {
        // Uses the MessageImpl class literal, so a subclass still prints this name. The message
        // text and both permalinks appear in full.
        final StringBuilder sb = new StringBuilder(MessageImpl.class.getName());
        sb.append(":{id=").append(getId());
        sb.append(";createdAt=").append(getCreatedAt());
        sb.append(";deletedByRecipient=").append(isDeletedByRecipient());
        sb.append(";deletedBySender=").append(isDeletedBySender());
        sb.append(";recipientPermalink=").append(getRecipientPermalink());
        sb.append(";senderPermalink=").append(getSenderPermalink());
        sb.append(";startOfConversation=").append(isStartOfConversation());
        sb.append(";text=").append(getText());
        sb.append(";unread=").append(isUnread());
        sb.append(";type=").append(getType());
        sb.append(";imageUri=").append(getImageUri());
        sb.append(";constraints=").append(getConstraints());
        sb.append("}");
        return sb.toString();
    }
}
