/*
 * Maps the server's looked-for activity ids to constants, one at a time or a whole list at once;
 * each id is a single bit, and lookup matches whole ids only.
 */
package com.obnerio.ilove.api.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity looked for, several per profile. Ids are distinct powers of two, so each one occupies its own bit.
 */
public enum LookingFor {
    RELATIONSHIP(1),
    FLIRTS_AND_ADVENTURES(2),
    ONLINE_CHATS(4),
    CASUAL_SEX(8),
    FRIENDSHIP(16),
    JUST_LOOKING(32);

    private final int id;

    LookingFor(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Converts ids, silently dropping nulls and unknown ids; a null list gives an empty, never
     * null, result.
     */
    public static List<LookingFor> get(List<Integer> ids) {
        // Builds a fresh list on every call, keeping the input order and any duplicates.
        List<LookingFor> result = new ArrayList<LookingFor>();
        if (ids != null) {
            for (Integer id : ids) {
                // Each element goes through the single-id lookup, so [1, 8, 7] gives
                // [RELATIONSHIP, CASUAL_SEX], because 7 is 1 | 2 | 4 and not one id.
                LookingFor lookingFor = get(id);
                if (lookingFor != null) {
                    result.add(lookingFor);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static LookingFor get(Integer id) {
        if (id != null) {
            for (LookingFor lookingFor : values()) {
                // Exact match only: a combined mask matches no constant and yields null.
                if (lookingFor.id == id) {
                    return lookingFor;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
