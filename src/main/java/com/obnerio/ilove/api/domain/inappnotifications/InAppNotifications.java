/*
 * Defines a serializable page of notifications: the list itself, its pagination, and an emptiness
 * test.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import com.obnerio.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

public interface InAppNotifications extends Serializable {

    boolean isEmpty();

    Pagination getPagination();

    List<InAppNotification> getNotifications();

}
