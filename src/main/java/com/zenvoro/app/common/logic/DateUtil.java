/*
 * Converts between millisecond timestamps and date strings in the device's default time zone and
 * locale, and builds Chinese display labels. These cover dates that drop the year when it is the
 * current one, an optional deadline prefix, a short countdown to a deadline, and today/yesterday
 * labels. The static methods share no state, and each builds its own SimpleDateFormat or Calendar.
 * formatRelativeDay falls back to formatChineseDate for any other day.
 */
package com.zenvoro.app.common.logic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DateUtil {
    /**
     * Returns local midnight of the given yyyy-MM-dd day in epoch milliseconds. Any exception,
     * including a null or unparsable string, is printed and turned into 0, so callers cannot tell
     * a failure from the epoch itself.
     */
    public static long parseDate(String datestr) {
        // SimpleDateFormat is not thread-safe, so every method here creates a fresh instance
        // instead of sharing a static one.
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = mSDF.parse(datestr);
            return date.getTime();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }


    public static String formatDate(long timestamp) {
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd");
        String date = mSDF.format(new Date(timestamp));
        return date;
    }

    public static String formatDateWithPattern(long timestamp, String pattern) {
        SimpleDateFormat mSDF = new SimpleDateFormat(pattern);
        String date = mSDF.format(new Date(timestamp));
        return date;
    }

    public static String formatDateOrDeadline(long timestamp, boolean isDeadline) {
        Date date = new Date(timestamp);
        Calendar mCalendar = Calendar.getInstance();
        // The current year is read before setTimeInMillis, because the same Calendar is then moved
        // to the timestamp and the current value would be lost.
        int year = mCalendar.get(Calendar.YEAR);
        mCalendar.setTimeInMillis(timestamp);

        String pattern;
        // A timestamp in the current year gives month, day, weekday and time only. One from any
        // other year, past or future, also shows the year.
        if (mCalendar.get(Calendar.YEAR) == year) {
            pattern = "MM月dd日 EE HH:mm";
        } else {
            pattern = "yyyy年MM月dd日 EE HH:mm";
        }


        SimpleDateFormat mSDF = new SimpleDateFormat(pattern);

        String datestr = mSDF.format(date);
        if (isDeadline) {
            return "截止日期：" + datestr;
        } else {
            return datestr;
        }
    }

    public static String formatChineseDate(long timestamp) {
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy年MM月dd日");
        String date = mSDF.format(new Date(timestamp));
        return date;
    }

    public static String formatDateCustom(long timestamp, String pattern) {
        SimpleDateFormat mSDF = new SimpleDateFormat(pattern);
        String date = mSDF.format(new Date(timestamp));
        return date;
    }

    public static String formatCountdown(long endTimestamp) {
        // Whole minutes, hours and days are taken by integer division. For example, 50 hours and
        // 10 minutes left gives 3010 minutes, then 50 hours with 10 minutes left over, then 2 days
        // with 2 hours left over.
        long diffTimestamp = endTimestamp - System.currentTimeMillis();
        if (diffTimestamp < 0) return "";
        long leftMiniutes = diffTimestamp / 1000 / 60;
        long leftHours = leftMiniutes / 60;
        leftMiniutes = leftMiniutes % 60;
        int leftDays = (int) (leftHours / 24);
        leftHours = leftHours % 24;
        // Only whole days count, so 3 days and 23 hours still shows "3 days". From 4 full days on,
        // and for a deadline already passed, the result is an empty string.
        if (leftDays > 3) {
            return "";
        } else if (leftDays > 0) {
            return String.format("还有%d天截止 ", leftDays);
        } else if (leftHours > 0) {
            return String.format("还有%d小时截止", leftHours, leftMiniutes);
        } else {
            // Reached when less than one full hour is left, including zero remaining time.
            return "不足1小时截止";
        }
    }

    public static String formatDateCustomAlt(long timestamp, String pattern) {
        SimpleDateFormat mSDF = new SimpleDateFormat(pattern);
        String date = mSDF.format(new Date(timestamp));
        return date;
    }


    /**
     * Compares DAY_OF_YEAR together with the year, so only the current date counts as today, and
     * 31 Dec viewed on 1 Jan counts as yesterday.
     */
    public static String formatRelativeDay(long messageOccurTime) {

        Calendar mCalendar = Calendar.getInstance();
        int today = mCalendar.get(Calendar.DAY_OF_YEAR);
        int thisYear = mCalendar.get(Calendar.YEAR);
        // add() moves the date back one day and rolls the year over when needed. This is why
        // yesterday's year is read separately from today's.
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int yesterday = mCalendar.get(Calendar.DAY_OF_YEAR);
        int yesterdayYear = mCalendar.get(Calendar.YEAR);
        // The same Calendar is reused, so today's and yesterday's values must be read before
        // setTime moves it to the message time.
        mCalendar.setTime(new Date(messageOccurTime));
        int messageTime = mCalendar.get(Calendar.DAY_OF_YEAR);
        int messageYear = mCalendar.get(Calendar.YEAR);

        if (today == messageTime && thisYear == messageYear) {
            return "今日";
        } else if (yesterday == messageTime && yesterdayYear == messageYear) {
            return "昨日";
        } else {
            return formatChineseDate(messageOccurTime);
        }
    }

    public static String formatShortDateTime(long timestamp) {
        SimpleDateFormat mSDF = new SimpleDateFormat("MM月dd日 EE HH:mm");
        String date = mSDF.format(new Date(timestamp));
        return date;
    }
}
