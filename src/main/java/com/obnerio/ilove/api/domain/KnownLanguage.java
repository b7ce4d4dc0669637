/*
 * Maps the server's language ids to constants, one at a time or a whole list at once; each id is a
 * single bit, and lookup matches whole ids only.
 */
package com.obnerio.ilove.api.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Known language, several per profile. Ids are distinct powers of two, so each one occupies its own bit.
 */
public enum KnownLanguage {
    ARABIC(1),
    CHINESE(2),
    DANISH(4),
    DUTCH(8),
    ENGLISH(16),
    FINNISH(32),
    FRENCH(64),
    GERMAN(128),
    GREEK(256),
    HINDI(512),
    ITALIAN(1024),
    JAPANESE(2048),
    KOREAN(4096),
    NORWEGIAN(8192),
    POLISH(16384),
    PORTUGUESE(32768),
    RUSSIAN(65536),
    SPANISH(131072),
    SWEDISH(262144),
    TAGALOG(524288),
    THAI(1048576),
    TURKISH(2097152),
    VIETNAMESE(4194304);

    private final int id;

    KnownLanguage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Converts ids, silently dropping nulls and unknown ids; a null list gives an empty, never
     * null, result.
     */
    public static List<KnownLanguage> get(List<Integer> ids) {
        // Builds a fresh list on every call, keeping the input order and any duplicates.
        List<KnownLanguage> result = new ArrayList<KnownLanguage>();
        if (ids != null) {
            for (Integer id : ids) {
                // Each element goes through the single-id lookup, so [16, null, 3] gives
                // [ENGLISH]: both null and 3 match no constant.
                KnownLanguage knownLanguage = get(id);
                if (knownLanguage != null) {
                    result.add(knownLanguage);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static KnownLanguage get(Integer id) {
        if (id != null) {
            for (KnownLanguage knownLanguage : values()) {
                // Exact match only: a combined value such as 16 | 128 = 144 matches no constant
                // and returns null, so a bit mask must be split into single ids before lookup.
                if (knownLanguage.id == id) {
                    return knownLanguage;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
