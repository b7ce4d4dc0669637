/*
 * Maps the server's piercing ids to constants, one at a time or a whole list at once; each id is a
 * single bit, and lookup matches whole ids only.
 */
package com.obnerio.ilove.api.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Piercing, several per profile. Ids are distinct powers of two, so each one occupies its own bit.
 */
public enum Piercing {
    NONE(1),
    BELLY_BUTTON(2),
    EAR(4),
    NIPPLE(8),
    NOSE(16),
    TONGUE(32),
    OTHER(64);

    private final int id;

    Piercing(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Converts ids, silently dropping nulls and unknown ids; a null list gives an empty, never
     * null, result.
     */
    public static List<Piercing> get(List<Integer> ids) {
        // Builds a fresh list on every call, keeping the input order and any duplicates.
        List<Piercing> result = new ArrayList<Piercing>();
        if (ids != null) {
            for (Integer id : ids) {
                // Each element goes through the single-id lookup, so [4, 16, 20] gives [EAR,
                // NOSE], because 20 is 4 | 16 and not one id.
                Piercing piercing = get(id);
                if (piercing != null) {
                    result.add(piercing);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static Piercing get(Integer id) {
        if (id != null) {
            for (Piercing piercing : values()) {
                // Exact match only: a combined mask matches no constant and yields null.
                if (piercing.id == id) {
                    return piercing;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
