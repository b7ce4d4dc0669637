/*
 * Maps the server's numeric education ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Highest education, one per profile; the id is what the server sends and expects.
 */
public enum Education {
    PRIMARY(1),
    SECONDARY(2),
    APPRENTICESHIP(3),
    A_LEVELS(4),
    BACHELOR(5),
    MASTER(6),
    MASTER_PHD(7);

    private final int id;

    Education(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static Education get(Integer id) {
        if (id != null) {
            for (Education education : values()) {
                // Matches on the unboxed value: get(7) gives MASTER_PHD, while get(8) or get(0)
                // finds nothing and returns null.
                if (education.id == id) {
                    return education;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
