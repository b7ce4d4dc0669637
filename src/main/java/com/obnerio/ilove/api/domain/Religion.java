/*
 * Maps the server's numeric religion ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Religious view, one per profile; the id is what the server sends and expects.
 */
public enum Religion {
    AGNOSTIC(1),
    ATHEIST(2),
    BUDDHIST(3),
    CATHOLIC(4),
    HINDU(5),
    JEWISH(6),
    MUSLIM(7),
    ORTHODOX(8),
    OTHER(9),
    PROTESTANT(10);

    private final int id;

    Religion(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static Religion get(Integer id) {
        if (id != null) {
            for (Religion religion : values()) {
                if (religion.id == id) {
                    // Matches on the unboxed value: get(10) gives PROTESTANT, while get(0) finds
                    // nothing and returns null.
                    return religion;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
