/*
 * Holds one notification whose fields are all fixed at construction except the read flag, which
 * markAsRead can only move from false to true. isInteractObjectPost derives its answer from the
 * object type string and needs no field of its own. getType returns the enum value that
 * InAppNotificationType.get maps from a name, so the type is never null when it comes from there.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.util.Date;

public class InAppNotificationImpl implements InAppNotification {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final Date updatedAt;
    private final InAppNotificationType type;
    /**
     * This is the only non-final field, so markAsRead can change it after construction.
     */
    private boolean read;
    private final UserProfileBasic interactUser;
    private final Integer interactObjectId;
    private final String interactObjectType;
    /**
     * A primitive int, so it defaults to zero rather than null when there is nothing to count.
     */
    private final int count;
    private final String text;

    public InAppNotificationImpl(Integer id, Date updatedAt,
                                 InAppNotificationType type, boolean read,
                                 UserProfileBasic interactUser, Integer interactObjectId, String interactObjectType,
                                 int count, String text) {
        this.id = id;
        this.updatedAt = updatedAt;
        this.type = type;
        this.read = read;
        this.interactUser = interactUser;
        this.interactObjectId = interactObjectId;
        this.interactObjectType = interactObjectType;
        this.count = count;
        this.text = text;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public InAppNotificationType getType() {
        return type;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public void markAsRead() {
        this.read = true;
    }

    @Override
    public UserProfileBasic getInteractUser() {
        return interactUser;
    }

    @Override
    public Integer getInteractObjectId() {
        return interactObjectId;
    }

    @Override
    public String getInteractObjectType() {
        return interactObjectType;
    }

    @Override
    public boolean isInteractObjectPost() {
        // The comparison ignores case, so "Post", "post" and "POST" all give true; a null type
        // gives false, since equalsIgnoreCase returns false for a null argument.
        return "Post".equalsIgnoreCase(getInteractObjectType());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints under its own name.
        StringBuilder sb = new StringBuilder(getClass().getName());
        sb.append(":{id=").append(getId());
        sb.append(";updatedAt=").append(getUpdatedAt());
        sb.append(";type=").append(getType());
        sb.append(";read=").append(isRead());
        sb.append(";interactUser=").append(getInteractUser());
        sb.append(";interactObjectId=").append(getInteractObjectId());
        sb.append(";interactObjectType=").append(getInteractObjectType());
        sb.append(";text=").append(getText());
        sb.append("}");
        return sb.toString();
    }

}
