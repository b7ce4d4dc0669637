/*
 * Reads and writes ISO 8601 timestamps for java.text callers. parse matches one regular expression
 * starting at the ParsePosition's index, turns its groups into the fields of a fresh non-lenient
 * calendar in the offset's time zone, and then either moves the index past the match or sets the
 * error index. format always writes whole seconds in UTC through a new SimpleDateFormat, so
 * fractions and offsets are dropped on the way out. Neither parse nor format reads the calendar
 * and number format set in the constructor.
 */
package com.obnerio.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ISO 8601 dates in their common variants: "2014-05-01", "2014-05-01T10:20",
 * "2014-05-01T10:20:30", with optional fractional seconds, and an offset "Z", "+02", "+0200" or
 * "+02:00". Without an offset the time is read as UTC. Formats as "yyyy-MM-dd'T'HH:mm:ss'Z'" in
 * UTC. Not thread-safe, like every DateFormat.
 */
public class ISO8601DateFormat extends DateFormat {

    private static final long serialVersionUID = 1L;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Groups: 1 year, 2 month, 3 day, 4 hour, 5 minute, 6 second, 7 fraction digits, 8 offset; the
     * time and the offset are optional. For "2014-05-01T10:20:30.5+02:00", group 7 is "5" and
     * group 8 is "+02:00".
     */
    private static final Pattern ISO8601 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:T(\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    public ISO8601DateFormat() {
        this.calendar = new GregorianCalendar(UTC, Locale.US);
        this.numberFormat = NumberFormat.getIntegerInstance(Locale.US);
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(UTC);
        return toAppendTo.append(format.format(date));
    }

    /**
     * On failure returns null and leaves the position's index unchanged, with the error index set;
     * parse(String) then throws ParseException.
     */
    @Override
    public Date parse(String source, ParsePosition pos) {
        Matcher matcher = ISO8601.matcher(source);
        // The region starts at the caller's index, and lookingAt anchors there without needing the
        // match to reach the end, so any trailing text is left for the caller.
        matcher.region(pos.getIndex(), source.length());
        if (!matcher.lookingAt()) {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
        Calendar calendar = new GregorianCalendar(timeZoneOf(matcher.group(8)), Locale.US);
        // clear drops the current time the new calendar starts with, so only the parsed fields
        // count.
        calendar.clear();
        // Non-lenient, so an out-of-range field such as day 32 makes getTime throw instead of
        // rolling over into the next month.
        calendar.setLenient(false);
        // Calendar months count from 0, so "05" becomes 4; a missing hour, minute or second
        // becomes 0 through toInt.
        calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
                Integer.parseInt(matcher.group(3)), toInt(matcher.group(4)), toInt(matcher.group(5)), toInt(matcher.group(6)));
        calendar.set(Calendar.MILLISECOND, millisOf(matcher.group(7)));
        try {
            Date date = calendar.getTime();
            // The index moves only on success, and then to the end of the matched text.
            pos.setIndex(matcher.end());
            return date;
        } catch (IllegalArgumentException e) {
            // a field out of range, e.g. month 13
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
    }

    private static TimeZone timeZoneOf(String offset) {
        if (offset == null || "Z".equals(offset)) {
            return UTC;
        }
        // "+0200" and "+02:00" both become "+0200", giving hours "02", minutes "00" and the ID
        // "GMT+02:00"; "-05" has no minutes and gives "GMT-05:00".
        String digits = offset.replace(":", "");
        String hours = digits.substring(1, 3);
        String minutes = digits.length() > 3 ? digits.substring(3) : "00";
        return TimeZone.getTimeZone("GMT" + digits.charAt(0) + hours + ":" + minutes);
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Only the first three digits of the fraction count.
     */
    private static int millisOf(String fraction) {
        if (fraction == null) {
            return 0;
        }
        // Pads with zeros, then cuts to three digits: "5" gives 500 ms, "12" gives 120 and
        // "123456" gives 123.
        String millis = (fraction + "00").substring(0, 3);
        return Integer.parseInt(millis);
    }
}
