/*
 * Growable list of credit entries, filled through addDetail, exposed read-only and filterable by
 * action type; the subscription flag is fixed when the object is built.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreditsDetailsImpl implements CreditsDetails {

    private static final long serialVersionUID = 1L;

    /**
     * Only addDetail changes this list, and entries keep their insertion order.
     */
    private final List<CreditsDetail> list = new ArrayList<CreditsDetail>();

    private final boolean hasSubscription;

    public CreditsDetailsImpl(boolean hasSubscription) {
        this.hasSubscription = hasSubscription;
    }

    public CreditsDetailsImpl() {
        // Defaults to having no subscription.
        this(false);
    }

    @Override
    public boolean hasSubscription() {
        return hasSubscription;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public List<CreditsDetail> getCreditDetails() {
        // The wrapper is a live view: details added later appear in it, but callers cannot change
        // it.
        return Collections.unmodifiableList(list);
    }

    public void addDetail(CreditsDetail detail) {
        list.add(detail);
    }

    @Override
    public List<CreditsDetail> findAllByActionType(ActionType actionType) {
        // Builds a fresh list on each call, so no match gives an empty list, not null; a null
        // actionType matches only entries whose type is null.
        List<CreditsDetail> details = new ArrayList<CreditsDetail>();
        for (CreditsDetail detail : list) {
            if (actionType == detail.getActionType()) {
                details.add(detail);
            }
        }
        return details;
    }
}
