/*
 * Stand-in for the commerce SDK's string helper.
 */
package com.cs.bd.commerce.util.io;

public final class StringUtils {

    private StringUtils() {
    }

    /** The object's text, or "" for null. */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
