/*
 * Defines a serializable notification: what kind it is, when it changed, who interacted and with
 * which object, a count and text, plus a read flag that markAsRead can set.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.io.Serializable;
import java.util.Date;

public interface InAppNotification extends Serializable {

    Integer getId();

    Date getUpdatedAt();

    InAppNotificationType getType();

    boolean isRead();

    void markAsRead();

    UserProfileBasic getInteractUser();

    Integer getInteractObjectId();

    String getInteractObjectType();

    boolean isInteractObjectPost();

    int getCount();

    String getText();

}
