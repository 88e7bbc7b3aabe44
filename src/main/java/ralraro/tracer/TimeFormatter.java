/*
 * Keeps the calendar fields of the last formatted time so LogFormatter can print each record's
 * time without a Calendar lookup every time. update rebuilds all fields from a Calendar when the
 * new time falls outside the cached day. Otherwise it moves the cached fields by the difference in
 * milliseconds, carrying into seconds, minutes and hours. appendTo then writes them as zero-padded
 * yyyy-MM-dd HH:mm:ss.SSS.
 */
package ralraro.tracer;

import java.util.Calendar;

class TimeFormatter {
    private long lastTimeMillis;
    /**
     * Bounds of the cached day: a time at or after nextDayMillis, or at or before dayStartMillis,
     * forces a rebuild.
     */
    private long nextDayMillis;
    private long dayStartMillis;
    /**
     * Overflow from the last carryValue call, read by advanceBy for the next larger unit.
     */
    private int carry;

    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    int millisecond;

    final LogFormatter formatter;

    TimeFormatter(LogFormatter formatter) {
        this.formatter = formatter;
        this.hour = 0;
        this.minute = 0;
        this.second = 0;
        this.millisecond = 0;
    }

    void update(long timeMillis) {
        // 如果此次打印日志与上次打印日志的时间不在一天内，则重置
        if (lastTimeMillis == 0
                || timeMillis >= nextDayMillis
                || timeMillis <= dayStartMillis) {
            rebuild(timeMillis);
        } else {
            // Example: cached 10:00:59.900 and a time 250 ms later give millisecond 1150, stored
            // as 150 with carry 1; second 60 becomes 0 with carry 1; minute 0 becomes 1, so
            // 10:01:00.150. An earlier time within the day gives a negative delta, handled by
            // carryValue.
            advanceBy((int) (timeMillis - lastTimeMillis));
            lastTimeMillis = timeMillis;
        }
    }

    private void rebuild(long timeMillis) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeMillis);

        lastTimeMillis = timeMillis;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        millisecond = calendar.get(Calendar.MILLISECOND);

        // Midnight of the same date gives the day start, and adding one calendar day gives the
        // next boundary, which also handles days that aren't 24 hours long.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStartMillis = calendar.getTimeInMillis();

        calendar.add(Calendar.DATE, 1);
        nextDayMillis = calendar.getTimeInMillis();
    }

    private void advanceBy(int delta) {
        // calculate millisecond
        millisecond = carryValue(delta, millisecond, 1000);
        if (carry == 0) {
            return;
        }

        // calculate second
        second = carryValue(carry, second, 60);
        if (carry == 0) {
            return;
        }

        // calculate minute
        minute = carryValue(carry, minute, 60);
        if (carry == 0) {
            return;
        }

        // calculate hour
        hour = carryValue(carry, hour, 60);
    }

    /**
     * Adds delta to current within base max and stores the overflow in carry. With current 59,
     * delta 3 and max 60 the result is 2 and carry 1. With current 100, delta -250 and max 1000,
     * next is -150, wrapped is 850, so the result is 850 and carry -1. With next -1000, wrapped
     * equals max, so the result is 0 and carry -1.
     */
    private int carryValue(int delta, int current, int max) {
        int carried = 0;
        int next = current + delta;

        carry = 0;
        if (next >= max) {
            carry = next / max;
            carried = next - carry * max;
        } else if (next < 0) {
            carry = -next / max;
            int wrapped = next + (carry + 1) * max;
            if (wrapped != max) {
                carry += 1;
                carried = wrapped;
            }
            carry = -carry;
        } else {
            carried = next;
        }

        return carried;
    }

    void appendTo(StringBuilder builder) {
        builder.append(year).append("-");
        // Calendar months are zero-based, so a stored value below 9 means months 1 to 9, which get
        // a leading zero before month + 1 is printed.
        if (month < 9) {
            builder.append(0);
        }
        builder.append(month + 1).append("-");
        if (day < 10) {
            builder.append(0);
        }
        builder.append(day).append(" ");
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour).append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute).append(":");
        if (second < 10) {
            builder.append(0);
        }
        builder.append(second).append(".");
        // Milliseconds are padded to three digits: 5 prints as 005 and 42 as 042.
        if (millisecond < 10) {
            builder.append("00");
        } else if (millisecond < 100) {
            builder.append(0);
        }
        builder.append(millisecond);
    }
}
