/*
 * Read model of one credit entry: its action, goal, kind, credit amount, duration and trigger
 * count, plus an achieved flag that can be changed.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;

public interface CreditsDetail extends Serializable {
    public static final String BROWSE_SECRETLY_ACTION_NAME = "BROWSE_SECRETLY";

    Integer getId();

    String getAction();

    String getGoal();

    ActionType getActionType();

    Integer getCredits();

    Integer getDuration();

    Integer getTriggerCount();

    boolean isAchieved();

    void setAchieved(boolean achieved);

}
