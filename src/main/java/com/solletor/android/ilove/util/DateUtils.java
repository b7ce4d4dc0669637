/*
 * Turns dates into display values: a month-and-year login label, a string resource that says how
 * recently a user was online, a relative "time ago" phrase, and a one-week age check. Each
 * comparison is made against the current time at the moment of the call.
 */
package com.solletor.android.ilove.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.solletor.android.ilove.R;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static CharSequence formatLastLogin(Date lastLogin) {
        return lastLogin == null ? "" : DateFormat.format("MMMM yyyy", lastLogin);
    }

    /**
     * Checks run from the narrowest window to the widest and the first match wins. The order
     * matters because the wider windows also contain the narrower ones; yesterday, for example,
     * also lies within the past week. A login ten days ago misses today, yesterday and the past
     * week and lands in last week. Returns 0 for null or for a login more than two months old.
     */
    public static int getLastOnlineResId(Date lastLogin) {
        int lastOnlineResId = 0;
        if (lastLogin != null) {
            Calendar loginCal = Calendar.getInstance();
            loginCal.setTime(lastLogin);

            if (wasOnlineToday(loginCal)) {
                lastOnlineResId = R.string.users_last_online_today;
            } else if (wasOnlineYesterday(loginCal)) {
                lastOnlineResId = R.string.users_last_online_yesterday;
            } else if (wasOnlineThisWeek(loginCal)) {
                lastOnlineResId = R.string.users_last_online_this_week;
            } else if (wasOnlineLastWeek(loginCal)) {
                lastOnlineResId = R.string.users_last_online_last_week;
            } else if (wasOnlineThisMonth(loginCal)) {
                lastOnlineResId = R.string.users_last_online_this_month;
            } else if (wasOnlineLastMonth(loginCal)) {
                lastOnlineResId = R.string.users_last_online_last_month;
            }
        }
        return lastOnlineResId;
    }

    private static boolean wasOnlineToday(Calendar loginCal) {
        Calendar todayCal = Calendar.getInstance();
        return sameDay(todayCal, loginCal);
    }

    private static boolean wasOnlineYesterday(Calendar loginCal) {
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(yesterdayCal, loginCal);
    }

    /**
     * "This week" means after this same moment seven days ago, not since the start of the calendar
     * week.
     */
    private static boolean wasOnlineThisWeek(Calendar loginCal) {
        Calendar oneWeekBeforeCal = Calendar.getInstance();
        oneWeekBeforeCal.add(Calendar.WEEK_OF_YEAR, -1);
        return oneWeekBeforeCal.before(loginCal);
    }

    private static boolean wasOnlineLastWeek(Calendar loginCal) {
        Calendar twoWeeksBeforeCal = Calendar.getInstance();
        twoWeeksBeforeCal.add(Calendar.WEEK_OF_YEAR, -2);
        return twoWeeksBeforeCal.before(loginCal);
    }

    private static boolean wasOnlineThisMonth(Calendar loginCal) {
        Calendar oneMonthBeforeCal = Calendar.getInstance();
        oneMonthBeforeCal.add(Calendar.MONTH, -1);
        return oneMonthBeforeCal.before(loginCal);
    }

    private static boolean wasOnlineLastMonth(Calendar loginCal) {
        Calendar twoMonthsBeforeCal = Calendar.getInstance();
        twoMonthsBeforeCal.add(Calendar.MONTH, -2);
        return twoMonthsBeforeCal.before(loginCal);
    }

    private static boolean sameDay(Calendar c1, Calendar c2) {
        // Compares year and day of year in the default time zone, so the same calendar date in two
        // different years is not the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // Constants
    private static final int ONE_WEEK_IN_MILLIS = 1000*60*60*24*7;

    public static CharSequence distanceInWordsFromNow(Context context, Date time) {
        CharSequence distancePhrase = null;
        // A time in the future gives a negative distance, so it also reads as just now; time must
        // not be null.
        long distanceInSeconds = (System.currentTimeMillis() - time.getTime()) / 1000;
        long distanceInMinutes = distanceInSeconds / 60;
        if (distanceInMinutes < 1) {
            distancePhrase = context.getString(R.string.distance_in_words_justnow).toLowerCase();
        } else {
            // Relative phrase with minute resolution, built by the platform's DateUtils.
            distancePhrase = android.text.format.DateUtils.getRelativeTimeSpanString(time.getTime(), System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS);
        }
        return distancePhrase;
    }

    /**
     * Seven days in milliseconds is 604,800,000, which fits in the int constant; time must not be
     * null.
     */
    public static boolean isGreaterThan1Week(Date time) {
        return ((System.currentTimeMillis() - time.getTime()) >= ONE_WEEK_IN_MILLIS);
    }

}
