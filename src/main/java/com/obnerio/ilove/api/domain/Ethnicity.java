/*
 * Maps the server's numeric ethnicity ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Ethnicity, one per profile; the id is what the server sends and expects.
 */
public enum Ethnicity {
    AFRICAN_AMERICAN(1),
    MIDDLE_EASTERN(2),
    ASIAN(3),
    WHITE_CAUCASIAN(4),
    INDIAN(5),
    HISPANIC_LATIN(6),
    MIXED(7),
    OTHERS(8);

    private final int id;

    Ethnicity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static Ethnicity get(Integer id) {
        if (id != null) {
            for (Ethnicity ethnicity : values()) {
                // Matches on the unboxed value: get(6) gives HISPANIC_LATIN, while get(9) finds
                // nothing and returns null.
                if (ethnicity.id == id) {
                    return ethnicity;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
