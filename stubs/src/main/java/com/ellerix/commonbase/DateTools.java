// Stand-in for the maker's utility library (commonbase): dates, times and their text forms.
package com.ellerix.commonbase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** dateDiff splits a duration into days, hours, minutes and seconds. */
    public static final int SPLIT_TYPE_YMD = 1;

    /** Epoch seconds now. */
    public static long unixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getFormat(Date date) {
        return getFormat(DEFAULT_PATTERN, date);
    }

    public static String getFormat(long millis) {
        return getFormat(DEFAULT_PATTERN, new Date(millis));
    }

    public static String getFormat(String pattern, Date date) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String getFormat(String pattern, long millis) {
        return getFormat(pattern, new Date(millis));
    }

    /** Null when the text is absent or does not match the pattern. */
    public static Date getParse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day before. */
    public static Date getUpDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /** Epoch seconds at 00:00 of the day. */
    public static int phpCurrentDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** A duration in milliseconds as text, e.g. "1天2小时3分4秒". */
    public static String dateDiff(long millis, int splitType) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(seconds % 60).append("秒").toString();
    }

    /** Epoch seconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it is not one. */
    public static long timeStr2seconds(String text) {
        Date date = getParse(DEFAULT_PATTERN, text);
        return date == null ? 0 : date.getTime() / 1000;
    }
}
