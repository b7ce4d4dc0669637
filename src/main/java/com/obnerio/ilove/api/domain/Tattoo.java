/*
 * Enumerates tattoo kinds with numeric ids and converts single ids or id lists into constants;
 * get(Integer) does the lookup and the list version builds on it.
 */
package com.obnerio.ilove.api.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum Tattoo {
    NONE(1),
    SMALL_INCONSPICUOUS(2),
    SMALL_CONSIPUOUS(4),
    LARGE_INCONSPICUOUS(8),
    LARGE_CONSPICUOUS(16);

    private final int id;

    Tattoo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Never returns null: a null list gives an empty list, and null or unmatched ids are dropped,
     * so [1, 3, 16] becomes [NONE, LARGE_CONSPICUOUS].
     */
    public static List<Tattoo> get(List<Integer> ids) {
        List<Tattoo> tattoos = new ArrayList<Tattoo>();
        if (ids != null) {
            for (Integer id : ids) {
                Tattoo tattoo = get(id);
                if (tattoo != null) {
                    tattoos.add(tattoo);
                }
            }
        }

        return tattoos;
    }

    public static Tattoo get(Integer id) {
        if (id != null) {
            for (Tattoo tattoo : values()) {
                if (tattoo.id == id) {
                    return tattoo;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Copies the given constants into a new, mutable ArrayList in argument order.
     */
    public static List<Tattoo> list(Tattoo... tattoos) {
        final List<Tattoo> values = new ArrayList<Tattoo>();
        Collections.addAll(values, tattoos);
        return values;
    }
}
