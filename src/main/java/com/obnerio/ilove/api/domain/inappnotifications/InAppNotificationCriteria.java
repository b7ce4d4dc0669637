/*
 * Builds the query parameters for a notification request as string pairs in a map. newCriteria is
 * the only way to create one; it sets page 1 and per_page 10, and the fluent setters overwrite
 * those keys. For example, newCriteria().and().startingAtPage(3) yields {page=3, per_page=10}.
 */
package com.obnerio.ilove.api.domain.inappnotifications;

import java.util.HashMap;

public class InAppNotificationCriteria extends HashMap<String, String> {

    private static final int DEFAULT_PER_PAGE = 10;

    private InAppNotificationCriteria() {
    }

    public static InAppNotificationCriteria newCriteria() {
        return new InAppNotificationCriteria().startingAtPage(1).limitingNumberOfUsersPerPageTo(DEFAULT_PER_PAGE);
    }

    public InAppNotificationCriteria startingAtPage(int page) {
        put("page", String.valueOf(page));
        return this;
    }

    public InAppNotificationCriteria limitingNumberOfUsersPerPageTo(int perPage) {
        put("per_page", String.valueOf(perPage));
        return this;
    }

    /**
     * Returns the same instance unchanged, so a chain of calls reads as a sentence.
     */
    public InAppNotificationCriteria and() {
        return this;
    }

}
