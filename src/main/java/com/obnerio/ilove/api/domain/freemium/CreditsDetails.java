/*
 * Collection of credit entries, with a subscription flag and a lookup of entries by action type.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;
import java.util.List;

public interface CreditsDetails extends Serializable {

    boolean hasSubscription();

    boolean isEmpty();

    List<CreditsDetail> getCreditDetails();

    List<CreditsDetail> findAllByActionType(ActionType actionType);

}
