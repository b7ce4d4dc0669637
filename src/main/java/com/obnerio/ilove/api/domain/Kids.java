/*
 * Maps the server's numeric ids for having or wanting children to constants and back; get finds
 * the matching id with a linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Children, had or wanted, one per profile; the id is what the server sends and expects.
 */
public enum Kids {
    HAVE_NONE(1),
    HAVE_ONE(2),
    HAVE_TWO(3),
    HAVE_THREE_OR_MORE(4),
    HAVE_CHILDREN(5),
    WANT_MORE(6),
    WANT_CHILDREN(7),
    WANT_SOMEDAY(8),
    DONT_WANT(9);

    private final int id;

    Kids(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static Kids get(Integer id) {
        if (id != null) {
            for (Kids kids : values()) {
                // Matches on the unboxed value: get(9) gives DONT_WANT, while get(10) finds
                // nothing and returns null.
                if (kids.id == id) {
                    return kids;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
