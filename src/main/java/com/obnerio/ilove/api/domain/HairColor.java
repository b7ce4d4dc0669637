/*
 * Maps the server's numeric hair-color ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Hair color, one per profile; the id is what the server sends and expects.
 */
public enum HairColor {
    AUBURN(1),
    BLACK(2),
    BLOND(3),
    DARK_BLOND(4),
    GREY(5),
    LIGHT_BROWN(6),
    OTHER(7),
    RED(8),
    WHITE(9);

    private final int id;

    HairColor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static HairColor get(Integer id) {
        if (id != null) {
            for (HairColor hairColor : values()) {
                // Matches on the unboxed value: get(4) gives DARK_BLOND, while get(10) finds
                // nothing and returns null.
                if (hairColor.id == id) {
                    return hairColor;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
