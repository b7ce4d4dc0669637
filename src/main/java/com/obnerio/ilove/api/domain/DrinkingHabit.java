/*
 * Maps the server's numeric drinking-habit ids to constants and back; get finds the matching id
 * with a linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Drinking habit, one per profile; the id is what the server sends and expects.
 */
public enum DrinkingHabit {
    DRINKER(1),
    SOCIALLY(2),
    RARELY(3),
    NEVER(4);

    private final int id;

    DrinkingHabit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static DrinkingHabit get(Integer id) {
        if (id != null) {
            for (DrinkingHabit drinkingHabit : values()) {
                // Matches on the unboxed value: get(2) gives SOCIALLY, while get(0) or get(5)
                // finds nothing and returns null.
                if (drinkingHabit.id == id) {
                    return drinkingHabit;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
