/*
 * Maps the server's numeric eye-color ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Eye color, one per profile; the id is what the server sends and expects.
 */
public enum EyeColor {
    BLACK(1),
    BLUE(2),
    BROWN(3),
    GREEN(4),
    GREY(5),
    HAZEL(6),
    OTHER(7);

    private final int id;

    EyeColor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static EyeColor get(Integer id) {
        if (id != null) {
            for (EyeColor eyeColor : values()) {
                // Matches on the unboxed value: get(6) gives HAZEL, while get(8) finds nothing and
                // returns null.
                if (eyeColor.id == id) {
                    return eyeColor;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
