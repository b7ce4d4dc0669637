/*
 * Maps the server's numeric body-type ids to constants and back; get scans values() and returns
 * the first constant whose id matches.
 */
package com.obnerio.ilove.api.domain;

/**
 * Body type, one per profile; the id is what the server sends and expects.
 */
public enum BodyType {
    AVERAGE(1),
    PLUMP(2),
    PETITE(3),
    CURVY(4),
    THIN(5),
    ATHLETIC(6),
    SECRET(7);

    private final int id;

    BodyType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static BodyType get(Integer id) {
        if (id != null) {
            for (BodyType bodyType : values()) {
                // The Integer is unboxed before comparing, so get(4) gives CURVY, while get(8)
                // matches nothing and falls through to null.
                if (bodyType.id == id) {
                    return bodyType;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
