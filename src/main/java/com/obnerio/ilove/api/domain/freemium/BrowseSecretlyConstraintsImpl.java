package com.obnerio.ilove.api.domain.freemium;

/**
 * The action must be taken before the user can browse secretly.
 */
public class BrowseSecretlyConstraintsImpl implements BrowseSecretlyConstraints {

    private static final long serialVersionUID = 1L;

    private final int duration;

    private final int cost;

    private final BrowseSecretlyConstraintsAction action;

    /**
     * Values are stored as given with no range or null checks, so a null action makes
     * isSuggestBrowseSecretly unreachable through getAction.
     */
    public BrowseSecretlyConstraintsImpl(int duration, int cost,
            BrowseSecretlyConstraintsAction action) {
        this.duration = duration;
        this.cost = cost;
        this.action = action;
    }

    /**
     * @return the duration required to perform {@link #getAction()}
     */
    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * @return the credits required to perform {@link #getAction()}
     */
    @Override
    public int getCost() {
        return cost;
    }

    /**
     * @return the action performed to allow the user to browse secretly
     */
    @Override
    public BrowseSecretlyConstraintsAction getAction() {
        return action;
    }

    /**
     * Prints the full class name followed by fields, for example
     * "...BrowseSecretlyConstraintsImpl:{duration=60;cost=5;action=NONE}".
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getClass().getName());
        s.append(":{").append("duration=").append(getDuration());
        s.append(";cost=").append(getCost());
        s.append(";action=").append(getAction());
        s.append("}");
        return s.toString();
    }
}
