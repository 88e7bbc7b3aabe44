package com.tencent.weiyungallery.utils;

import android.text.SpannableString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared formatters and helpers for showing epoch-millisecond times.
 */
public class DateUtils {
    public final static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public final static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public final static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy/MM");
    public final static SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    public final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public final static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat exifDateTimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    public static final Long minValidTime = (new Date(1970 - 1900, 0, 1)).getTime();
    public static final Long maxValidTime = (new Date(2099 - 1900, 11, 31)).getTime();

    public static boolean isSameDay(long timeInSec1, long timeInSec2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(timeInSec1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(timeInSec2));
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH in the default time zone. Both
        // arguments are read as epoch milliseconds.
        return cal1.get(1) == cal2.get(1) && cal1.get(2) == cal2.get(2) && cal1.get(5) == cal2.get(5);
    }

    public static boolean isToday(long timeInSec) {
        // Uses the same field numbers as isSameDay. The argument is set as epoch milliseconds.
        int day = Calendar.getInstance().get(5);
        int month = Calendar.getInstance().get(2);
        int year = Calendar.getInstance().get(1);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInSec);
        return cal.get(1) == year && cal.get(2) == month && cal.get(5) == day;
    }

    public static String formatMonthDayTime(long timeInMill) {
        // Stays empty if formatting throws; the error is only logged.
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            strDate = monthDayTimeFormat.format(date);
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatYearMonth(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            strDate = yearMonthFormat.format(date);
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatDayTime(long timeInMill) {
        // Two spaces separate the day label from the "HH:mm" time, for example today's label
        // followed by "  09:05".
        return DateUtils$DateType.getDisplayText(timeInMill)+"  "+DateUtils.formatTime(timeInMill);
    }

    public static SpannableString formatDateTypeSpan(long timeInMill) {
        return DateUtils$DateType.formatDateSpan(timeInMill);
    }

    public static String formatMonth(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            // The month is always two digits, so March gives "03月".
            strDate = monthFormat.format(date) + "月";
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatYear(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            strDate = yearFormat.format(date) + "年";
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatDay(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            strDate = dayFormat.format(date) + "日";
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatTime(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
            strDate = timeFormat.format(date);
        } catch (Exception e) {
            Logger.logException("DateUtils", e);
        }
        return strDate;
    }

    public static String formatDuration(long durationInSec) {
        // The input is in seconds. For example, 3725 is 1 h, 2 min and 5 s and shows as
        // "01:02:05". 125 shows as "02:05" because a zero hour part is left out.
        int hours = (int) (durationInSec / 3600);
        int minutes = (int) (durationInSec % 3600 / 60);
        int seconds = (int) (durationInSec % 60);
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(padTwoDigits(hours)).append(":");
        }
        builder.append(padTwoDigits(minutes)).append(":").append(padTwoDigits(seconds));
        return builder.toString();
    }

    private static String padTwoDigits(int number) {
        // Pads single digits to two characters, so 7 gives "07". Values of 100 or more are
        // returned unchanged, so 120 gives "120".
        return number == 0 ? "00" : number / 10 == 0 ? "0" + number : String.valueOf(number);
    }
}
