/*
 * Maps the server's numeric marital-status ids to constants and back; get finds the matching id
 * with a linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Marital status, one per profile; the id is what the server sends and expects.
 */
public enum MaritalStatus {
    SINGLE(1),
    IN_A_RELATIONSHIP(2),
    OPEN_RELATIONSHIP(3),
    DIVORCED_SEPARATED(4),
    WIDOWED(5),
    COMPLICATED(6);

    private final int id;

    MaritalStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static MaritalStatus get(Integer id) {
        if (id != null) {
            for (MaritalStatus maritalStatus : values()) {
                if (maritalStatus.id == id) {
                    // Matches on the unboxed value: get(3) gives OPEN_RELATIONSHIP, while get(7)
                    // finds nothing and returns null.
                    return maritalStatus;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
