package com.zalvafen.daqsoft.agritainment.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the card and group-buy pickers, in the device's time zone.
 */
public class DateUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Now in the given pattern, e.g. "yyyy-MM-dd" or "yyyy-MM-dd HH:mm".
     */
    public static String getNowDate(String pattern) {
        return getDateTime(new Date(), pattern);
    }

    public static String getDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The day one calendar month after the given time, as "yyyy-MM-dd".
     */
    public static String getAMonthAfterDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, 1);
        return getDateTime(calendar.getTime(), "yyyy-MM-dd");
    }

    public static long convertDateToLong(Date date) {
        return date.getTime();
    }

    /**
     * The start of the day "yyyy-MM-dd" in milliseconds.
     */
    public static long shortStr2Long(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
    }

    /**
     * Whole calendar days from the day of start to the day of end, negative when end's day comes
     * first; the times of day do not count.
     */
    public static int daysBetween(long start, long end) {
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) DAY);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
