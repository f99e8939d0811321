/*
 * Reduces a timestamp to the start of its local calendar day and compares two timestamps by that
 * value.
 */
package flow.frame.util;

import java.util.Calendar;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 本地时区当天零点的毫秒数
     */
    public static long getDayStart(long timestamp) {
        // Reads the default time zone on each call, so results follow it. For example, 18:30 on
        // some day becomes 00:00:00.000 of that day, even on a day when the clocks change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long toDay(long timestamp) {
        return getDayStart(timestamp);
    }

    /**
     * 两个时间不在同一天时返回 true
     */
    public static boolean compareDays(long a, long b) {
        return getDayStart(a) != getDayStart(b);
    }
}
