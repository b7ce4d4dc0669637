/*
 * Pairs a list of notifications with its pagination. The one-argument constructor builds the
 * pagination itself from the value 1 and the same list. isEmpty asks the pagination, not the list,
 * so the two must agree.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.PaginationImpl;

import java.util.List;

public class InAppNotificationsImpl implements InAppNotifications {

    private static final long serialVersionUID = 1L;

    private final Pagination pagination;
    private final List<InAppNotification> notifications;

    public InAppNotificationsImpl(List<InAppNotification> notifications) {
        // Passes the same list to both the pagination and this object, so they share one
        // reference.
        this(new PaginationImpl(1, notifications), notifications);
    }

    public InAppNotificationsImpl(Pagination pagination, List<InAppNotification> notifications) {
        this.pagination = pagination;
        this.notifications = notifications;
    }

    @Override
    public boolean isEmpty() {
        // Delegates to the pagination instead of checking the notifications list directly.
        return getPagination().isEmpty();
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public List<InAppNotification> getNotifications() {
        return notifications;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getName());
        sb.append(":{pagination=").append(getPagination());
        sb.append(";notifications=").append(getNotifications()).append("}");
        return sb.toString();
    }

}
