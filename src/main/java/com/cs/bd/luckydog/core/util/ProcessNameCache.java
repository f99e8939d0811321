package com.cs.bd.luckydog.core.util;

/**
 * The name of the current process, once it has been looked up.
 */
public final class ProcessNameCache {
    public static volatile String processName;

    private ProcessNameCache() {
    }
}
