/*
 * Formats millisecond timestamps for display in the gallery: fixed-pattern formatters for dates,
 * times and date parts, Chinese year, month and day suffixes, and durations written as mm:ss or
 * hh:mm:ss. The nested DateType sorts a time into today, yesterday, the last seven days or older,
 * measured against the device clock, and getDisplayText turns that bucket into a localized word or
 * a date string. formatDateSpan builds that date string with the digits drawn larger than the
 * suffix characters. normalizeTime scales down timestamps that are far too large.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Each formatter is a shared static instance built with the default locale and the default
     * time zone.
     */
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
    /**
     * Built with the deprecated Date(year - 1900, month, day) constructor at local midnight; these
     * two values are the exclusive bounds normalizeTime accepts after scaling.
     */
    public static final Long minValidTime = (new Date(1970 - 1900, 0, 1)).getTime();
    public static final Long maxValidTime = (new Date(2099 - 1900, 11, 31)).getTime();

    /**
     * Both arguments are milliseconds, since they go straight into new Date; Calendar fields 1, 2
     * and 5 are YEAR, MONTH and DAY_OF_MONTH, compared in the default time zone.
     */
    public static boolean isSameDay(long timeInSec1, long timeInSec2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(timeInSec1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(timeInSec2));
        return cal1.get(1) == cal2.get(1) && cal1.get(2) == cal2.get(2) && cal1.get(5) == cal2.get(5);
    }

    /**
     * The argument is milliseconds, as it goes to setTimeInMillis; it matches when year, month and
     * day of month equal the current date.
     */
    public static boolean isToday(long timeInSec) {
        int day = Calendar.getInstance().get(5);
        int month = Calendar.getInstance().get(2);
        int year = Calendar.getInstance().get(1);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInSec);
        return cal.get(1) == year && cal.get(2) == month && cal.get(5) == day;
    }

    /**
     * Like the other single-format helpers below, this logs any exception and returns an empty
     * string instead of throwing.
     */
    public static String formatMonthDayTime(long timeInMill) {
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

    /**
     * Joins the relative day text with the time using two spaces, so a time today at 09:05 gives
     * the today string, two spaces, then "09:05".
     */
    public static String formatDayTime(long timeInMill) {
        return DateType.getDisplayText(timeInMill)+"  "+DateUtils.formatTime(timeInMill);
    }

    public static SpannableString formatDateTypeSpan(long timeInMill) {
        return DateType.formatDateSpan(timeInMill);
    }

    /**
     * Appends the month suffix to the zero-padded month, so March gives "03月".
     */
    public static String formatMonth(long timeInMill) {
        String strDate = "";
        try {
            Date date = new Date(timeInMill);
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

    /**
     * Splits total seconds into hours, minutes and seconds, and shows hours only when non-zero:
     * 3725 gives "01:02:05", while 125 gives "02:05". Hours above 99 print in full.
     */
    public static String formatDuration(long durationInSec) {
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

    /**
     * Pads single digits to two characters: 0 gives "00", 7 gives "07" and 42 stays "42".
     */
    private static String padTwoDigits(int number) {
        return number == 0 ? "00" : number / 10 == 0 ? "0" + number : String.valueOf(number);
    }

    /**
     * Relative day bucket of a timestamp, plus the helpers that turn a bucket or a date into
     * display text.
     */
    public enum DateType {
        TODAY,
        YESTERDAY,
        LAST_WEEK,
        OLDER;

        /**
         * Month and day are not zero-padded here, unlike the formatters in DateUtils.
         */
        public final static SimpleDateFormat dateWithYearFormat = new SimpleDateFormat("yyyy年M月d日");
        public final static SimpleDateFormat dateWithoutYearFormat = new SimpleDateFormat("M月d日");
        /**
         * Digits use 18 and suffix characters 16, both in dip units because of the true flag; the
         * same span objects are attached to every string formatDateSpan returns.
         */
        public final static AbsoluteSizeSpan yearDigitSize = new AbsoluteSizeSpan(18, true);
        public final static AbsoluteSizeSpan yearCharSize = new AbsoluteSizeSpan(16, true);
        public final static AbsoluteSizeSpan monthDigitSize = new AbsoluteSizeSpan(18, true);
        public final static AbsoluteSizeSpan monthCharSize = new AbsoluteSizeSpan(16, true);
        public final static AbsoluteSizeSpan dayDigitSize = new AbsoluteSizeSpan(18, true);
        public final static AbsoluteSizeSpan dayCharSize = new AbsoluteSizeSpan(16, true);

        /*把时、分、秒、毫秒清零，得到当天零点*/
        public static Calendar clearTime(Calendar calendar) {
            // Works on the calendar passed in and returns that same object, so callers must clone
            // first if they still need the original time.
            calendar.set(Calendar.HOUR_OF_DAY, 0);//小时
            calendar.set(Calendar.MINUTE, 0);//分
            calendar.set(Calendar.SECOND, 0);//秒
            calendar.set(Calendar.MILLISECOND, 0);//毫秒
            return calendar;
        }

        /*判断时间属于今天、昨天、最近一周还是更早*/
        public static DateType typeOf(long timeInMs) {
            // All three boundaries come from one moment read here, so they agree even if the clock
            // moves on during the method.
            Calendar calendar = Calendar.getInstance();//系统时间（当前时间）

            // The clones must be taken before clearTime, which changes calendar in place;
            // otherwise yesterday and lastWeek would start from midnight rather than from now.
            Calendar yesterday = (Calendar) calendar.clone();
            Calendar lastWeek = (Calendar) calendar.clone();

            Calendar today = clearTime(calendar);
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            yesterday = clearTime(yesterday);
            lastWeek.add(Calendar.DAY_OF_YEAR, -7);
            lastWeek = clearTime(lastWeek);

            // The checks run from newest to oldest, so each bucket is a half-open range. Example
            // at Wednesday 15:00: anything since Wednesday 00:00 is TODAY, since Tuesday 00:00 is
            // YESTERDAY, and since the previous Wednesday 00:00 is LAST_WEEK. Future times also
            // count as TODAY.
            if (timeInMs >= today.getTimeInMillis()) {
                return TODAY;
            } else if (timeInMs >= yesterday.getTimeInMillis()) {
                return YESTERDAY;
            } else if (timeInMs >= lastWeek.getTimeInMillis()) {
                return LAST_WEEK;
            } else {
                return OLDER;
            }
        }

        public static String getDisplayText(long timeInMs) {
            // Needs the application instance for the string resources used by the first two
            // buckets.
            Context app = WeiyunGalleryApplication.getInstance();

            String displayText;

            DateType type = typeOf(timeInMs);

            //利用枚举（Enum）类型的switch语句
            switch (type) {
                case TODAY:
                    displayText = app.getString(R.string.today);
                    break;
                case YESTERDAY:
                    displayText = app.getString(R.string.yesterday);
                    break;
                // LAST_WEEK and OLDER both fall back to the plain date text, so the default branch
                // cannot be reached with the four constants.
                case LAST_WEEK:
                case OLDER:
                    displayText = formatDateSpan(timeInMs).toString();
                    break;
                default:
                    displayText = formatDateSpan(timeInMs).toString();
            }
            return displayText;
        }


        /**
         * The argument is milliseconds, as passed to setTimeInMillis and format. The year is left
         * out when it matches the current year, and each run of digits and each suffix character
         * then gets its own size span.
         */
        public static SpannableString formatDateSpan(long timeInSec) {

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInSec);
            String date;
            if (cal.get(Calendar.YEAR) ==
                    currentYear) {
                date = dateWithoutYearFormat.format(timeInSec);
            } else {
                date = dateWithYearFormat.format(timeInSec);
            }
            SpannableString text = new SpannableString(date);
            // These indexes locate the suffix characters; yearPosition is -1 when the year was
            // left out.
            int yearPosition = date.indexOf("年");
            int monthPosition = date.indexOf("月");
            int dayPosition = date.indexOf("日");
            if (yearPosition != -1) {
                text.setSpan(yearDigitSize, 0, yearPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(yearCharSize, yearPosition, yearPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // When the year is absent, yearPosition + 1 is 0, so the month digits start at the
            // beginning. For "3月5日", monthPosition is 1 and dayPosition is 3, giving month digits
            // [0,1), 月 [1,2), day digits [2,3) and 日 [3,4).
            text.setSpan(monthDigitSize, yearPosition + 1, monthPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(monthCharSize, monthPosition, monthPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(dayDigitSize, monthPosition + 1, dayPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(dayCharSize, dayPosition, dayPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }



        /**
         * The same text as formatDateSpan without any styling.
         */
        public static String formatDate(long timeInMs) {
            return formatDateSpan(timeInMs).toString();
        }

        /**
         * Treats a time more than ten times the current one as scaled up by a thousand, divides it
         * by 1000, and keeps the result only when it lies strictly between minValidTime and
         * maxValidTime; otherwise currentTime is returned. Example: with currentTime
         * 1,700,000,000,000, an original of 1,700,000,000,000,000 becomes 1,700,000,000,000 and is
         * kept. Values not above ten times currentTime are returned unchanged, whatever their
         * size.
         */
        public static long normalizeTime(long originalTime, long currentTime){
            long correctTime = originalTime;
            if (10 * currentTime < originalTime) {
                correctTime /= 1000;
                if (correctTime > DateUtils.minValidTime&&correctTime < DateUtils.maxValidTime) {
                    Logger.logInfo("Correct_Time","Correct Time: srcTime = " + originalTime + "; correctTime = " + correctTime);
                }
                else {
                    correctTime = currentTime;
                    Logger.logInfo("Correct_Time","Correct Time: srcTime = " + originalTime + "; currentTime = " + correctTime);
                }
            } else
                correctTime = originalTime;
            return correctTime;
        }
    }
}
