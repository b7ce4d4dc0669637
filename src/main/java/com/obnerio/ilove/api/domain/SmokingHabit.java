/*
 * Enumerates smoking habits, each tied to a numeric id, and maps an id back to its constant by a
 * linear scan over values().
 */
package com.obnerio.ilove.api.domain;

public enum SmokingHabit {
    SMOKER(1),
    NON_SMOKER(2),
    WHEN_DRINKING(3),
    ONLY_JOINTS(4),
    QUITTER(5),
    DISGUSTS_ME(6);

    private final int id;

    SmokingHabit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null both for a null id and for an id no constant carries, such as 7.
     */
    public static SmokingHabit get(Integer id) {
        if (id != null) {
            for (SmokingHabit habit : values()) {
                if (habit.id == id) {
                    return habit;
                }
            }

            return null;
        } else {
            return null;
        }
    }


}
