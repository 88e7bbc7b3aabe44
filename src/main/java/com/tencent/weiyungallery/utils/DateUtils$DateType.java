package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Relative day buckets, plus static helpers that format date labels.
 */
public enum  DateUtils$DateType {
    TODAY,
    YESTERDAY,
    LAST_WEEK,
    OLDER;

    public final static SimpleDateFormat dateWithYearFormat = new SimpleDateFormat("yyyy年M月d日");
    public final static SimpleDateFormat dateWithoutYearFormat = new SimpleDateFormat("M月d日");
    public final static AbsoluteSizeSpan yearDigitSize = new AbsoluteSizeSpan(18, true);
    public final static AbsoluteSizeSpan yearCharSize = new AbsoluteSizeSpan(16, true);
    public final static AbsoluteSizeSpan monthDigitSize = new AbsoluteSizeSpan(18, true);
    public final static AbsoluteSizeSpan monthCharSize = new AbsoluteSizeSpan(16, true);
    public final static AbsoluteSizeSpan dayDigitSize = new AbsoluteSizeSpan(18, true);
    public final static AbsoluteSizeSpan dayCharSize = new AbsoluteSizeSpan(16, true);

    /*把时、分、秒、毫秒清零，得到当天零点*/
    public static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);//小时
        calendar.set(Calendar.MINUTE, 0);//分
        calendar.set(Calendar.SECOND, 0);//秒
        calendar.set(Calendar.MILLISECOND, 0);//毫秒
        // The argument is changed in place and also returned.
        return calendar;
    }

    /*判断时间属于今天、昨天、最近一周还是更早*/
    public static DateUtils$DateType typeOf(long timeInMs) {
        Calendar calendar = Calendar.getInstance();//系统时间（当前时间）

        // The clones are taken first because clearTime mutates calendar itself into today's
        // midnight.
        Calendar yesterday = (Calendar) calendar.clone();
        Calendar lastWeek = (Calendar) calendar.clone();

        Calendar today = clearTime(calendar);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday = clearTime(yesterday);
        lastWeek.add(Calendar.DAY_OF_YEAR, -7);
        lastWeek = clearTime(lastWeek);

        // Buckets are checked newest first, so future times count as TODAY. LAST_WEEK runs from
        // midnight seven days back up to yesterday's midnight.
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
        Context app = WeiyunGalleryApplication.getInstance();

        String displayText;

        DateUtils$DateType type = typeOf(timeInMs);

        //利用枚举（Enum）类型的switch语句
        switch (type) {
            case TODAY:
                displayText = app.getString(R.string.today);
                break;
            case YESTERDAY:
                displayText = app.getString(R.string.yesterday);
                break;
            // LAST_WEEK and OLDER both show the formatted date as plain text, without the size
            // spans.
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
     * The argument is epoch milliseconds. The year is shown only when it differs from the current
     * year.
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
        // Both patterns always contain 月 and 日. Only the pattern with the year contains 年.
        int yearPosition = date.indexOf("年");
        int monthPosition = date.indexOf("月");
        int dayPosition = date.indexOf("日");
        if (yearPosition != -1) {
            text.setSpan(yearDigitSize, 0, yearPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(yearCharSize, yearPosition, yearPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a year, yearPosition is -1, so the month digits span starts at index 0. For
        // month 12 it covers indices 0–2.
        text.setSpan(monthDigitSize, yearPosition + 1, monthPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(monthCharSize, monthPosition, monthPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(dayDigitSize, monthPosition + 1, dayPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(dayCharSize, dayPosition, dayPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }



    public static String formatDate(long timeInMs) {
        return formatDateSpan(timeInMs).toString();
    }

    public static long normalizeTime(long originalTime, long currentTime){
        long correctTime = originalTime;
        // A value more than ten times currentTime is divided by 1000. For example, 1.5e15 with
        // currentTime 1.5e12 becomes 1.5e12.
        if (10 * currentTime < originalTime) {
            correctTime /= 1000;
            if (correctTime > DateUtils.minValidTime&&correctTime < DateUtils.maxValidTime) {
                Logger.logInfo("Correct_Time","Correct Time: srcTime = " + originalTime + "; correctTime = " + correctTime);
            }
            else {
                // If the divided value falls outside the min/max range, the current time is used
                // instead.
                correctTime = currentTime;
                Logger.logInfo("Correct_Time","Correct Time: srcTime = " + originalTime + "; currentTime = " + correctTime);
            }
        } else
            correctTime = originalTime;
        return correctTime;
    }
}
