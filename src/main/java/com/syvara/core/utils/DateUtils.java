package com.syvara.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them; times are milliseconds since the epoch, in the device's zone.
 */
public class DateUtils {

    public static String longTime2Date(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm"; no time gives "". */
    public static String longTime2Time(Long time) {
        return time == null ? "" : longTime2Date("yyyy-MM-dd HH:mm", time);
    }

    /** "yyyy-MM-dd"; no time gives "". */
    public static String longTime3Time(Long time) {
        return time == null ? "" : longTime2Date("yyyy-MM-dd", time);
    }

    /** "MM-dd HH:mm" (timeline entries); no time gives "". */
    public static String longTimeN2Time(Long time) {
        return time == null ? "" : longTime2Date("MM-dd HH:mm", time);
    }

    /** The date text read with the pattern; text that does not match gives 0. */
    public static long getTimeMillis(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentTime(String pattern) {
        return longTime2Date(pattern, System.currentTimeMillis());
    }

    public static boolean isToday(long time) {
        return daysFromToday(time) == 0;
    }

    public static boolean isYesterday(long time) {
        return daysFromToday(time) == -1;
    }

    public static boolean isSameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static long daysFromToday(long time) {
        return Math.round((startOfDay(time) - startOfDay(System.currentTimeMillis())) / (double) (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
