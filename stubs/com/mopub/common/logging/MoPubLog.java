// Stand-in for MoPub's log settings: only the log levels the code names.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, NONE
    }
}
