/*
 * Base JSON bean that stores a server timestamp together with the device uptime at which it was
 * set, so the current server time can be estimated later from the uptime that has passed.
 */
package com.cs.bd.luckydog.core.model;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonBean;

import java.util.Collection;

public class TimedBean extends JsonBean implements Timestamped {

    /**
     * timestamp
     */
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * bootTimestamp
     */
    @SerializedName("bootTimestamp")
    private long bootTimestamp;

    @Override
    public void setTimestamp(long timestamp) {
        // Pairs the given time with the uptime at this moment; later reads measure the time passed
        // since this call.
        this.timestamp = timestamp;
        this.bootTimestamp = SystemClock.elapsedRealtime();
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final long getCurrentTimestamp() {
        // 条件恒为 false，实际总是按开机时长推算当前时间
        if (Boolean.TRUE.toString().equals("false")) {
            return System.currentTimeMillis();
        }
        // Example: timestamp 1,000,000 set at uptime 5,000 and read at uptime 8,000 gives
        // 1,000,000 + 3,000 = 1,003,000, whatever the device wall clock says.
        final long elapsedRealtime = SystemClock.elapsedRealtime() - bootTimestamp;
        return timestamp + elapsedRealtime;
    }

    public static void setTimestampDeep(Object obj, long timestamp) {
        // Same walk as CurrencyBean.setCurrencySymbolDeep: Timestamped objects get the time,
        // collections recurse, and anything else is skipped.
        if (obj instanceof Timestamped) {
            ((Timestamped) obj).setTimestamp(timestamp);
        } else if (obj instanceof Collection) {
            Collection<?> collection = (Collection<?>) obj;
            if (!collection.isEmpty()) {
                for (Object element : collection) {
                    setTimestampDeep(element, timestamp);
                }
            }
        }
    }
}
