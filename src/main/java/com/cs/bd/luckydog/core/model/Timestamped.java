/*
 * Something that takes a timestamp and estimates the current time from it.
 */
package com.cs.bd.luckydog.core.model;

public interface Timestamped {
    void setTimestamp(long timestamp);

    long getCurrentTimestamp();
}
