/*
 * Holds one credit entry whose values are all fixed in the constructor except achieved, which
 * setAchieved can change later.
 */
package com.obnerio.ilove.api.domain.freemium;

public class CreditsDetailImpl implements CreditsDetail {

    private static final long serialVersionUID = 1L;

    /**
     * The id is stored as a primitive int, so the Integer passed to the constructor is unboxed and
     * a null id throws NullPointerException at construction.
     */
    private final int id;

    private final String action;

    private final String goal;

    /**
     * This is the only non-final field, so a change made through setAchieved is seen by every
     * holder of this instance.
     */
    private boolean achieved;

    private final ActionType actionType;

    /**
     * Credits, duration and trigger count stay as Integer, so a null passed in is kept and
     * returned unchanged.
     */
    private final Integer credits;

    private final Integer duration;

    private final Integer triggerCount;

    public CreditsDetailImpl(Integer id, String action, String goal,
            boolean achieved, ActionType actionType, Integer credits,
            Integer duration, Integer triggerCount) {
        super();
        this.id = id;
        this.action = action;
        this.goal = goal;
        this.achieved = achieved;
        this.actionType = actionType;
        this.credits = credits;
        this.duration = duration;
        this.triggerCount = triggerCount;
    }

    @Override
    public Integer getId() {
        // Reboxes the stored int, so this getter never returns null.
        return id;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getGoal() {
        return goal;
    }

    @Override
    public boolean isAchieved() {
        return achieved;
    }

    @Override
    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    @Override
    public ActionType getActionType() {
        return actionType;
    }

    @Override
    public Integer getCredits() {
        return credits;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public Integer getTriggerCount() {
        return triggerCount;
    }

}
