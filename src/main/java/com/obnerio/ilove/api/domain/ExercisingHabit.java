/*
 * Maps the server's numeric exercising-habit ids to constants and back; get finds the matching id
 * with a linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Exercising habit, one per profile; the id is what the server sends and expects.
 */
public enum ExercisingHabit {
    EVERY_DAY(1),
    FEW_WEEK(2),
    FEW_MONTH(3),
    RARELY(4),
    NEVER(5);

    private final int id;

    ExercisingHabit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static ExercisingHabit get(Integer id) {
        if (id != null) {
            for (ExercisingHabit exercisingHabit : values()) {
                // Matches on the unboxed value: get(3) gives FEW_MONTH, while get(6) finds nothing
                // and returns null.
                if (exercisingHabit.id == id) {
                    return exercisingHabit;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
