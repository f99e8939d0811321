/*
 * Timed reply carrying a single recovery_time value read from JSON.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class RecoveryInfo extends TimedBean {

    @SerializedName("recovery_time")
    public long recovery_time;
}
