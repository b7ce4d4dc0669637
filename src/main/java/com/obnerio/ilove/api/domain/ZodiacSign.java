/*
 * Maps the server's numeric zodiac ids to constants and back; get finds the matching id with a
 * linear scan of values().
 */
package com.obnerio.ilove.api.domain;

/**
 * Zodiac sign, one per profile; the id is what the server sends and expects.
 */
public enum ZodiacSign {
    ARIES(1),
    TAURUS(2),
    GEMINI(3),
    CANCER(4),
    LEO(5),
    VIRGO(6),
    LIBRA(7),
    SCORPIO(8),
    SAGITTARIUS(9),
    CAPRICORN(10),
    AQUARIUS(11),
    PISCES(12);

    private final int id;

    ZodiacSign(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for a null id or an id no constant carries.
     */
    public static ZodiacSign get(Integer id) {
        if (id != null) {
            for (ZodiacSign zodiacSign : values()) {
                if (zodiacSign.id == id) {
                    // Matches on the unboxed value: get(12) gives PISCES, while get(13) finds
                    // nothing and returns null.
                    return zodiacSign;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
