/*
 * Checked exception carrying an optional server error code; isErr lets callers test any Throwable
 * for a specific code without casting.
 */
package com.cs.bd.luckydog.core.action;

/**
 * 接口返回了非成功的状态码，或返回数据无法使用
 */
public class ActionException extends Exception {

    /**
     * 服务器返回的错误码，没有时为 0
     */
    public final int mErr;

    public ActionException(String message) {
        this(message, 0);
    }

    public ActionException(String message, int err) {
        super(message);
        mErr = err;
    }

    public static boolean isErr(Throwable t, int err) {
        // False for null or for any other exception type, because instanceof fails; e.g. isErr(new
        // ActionException("x"), 0) is true.
        return t instanceof ActionException && ((ActionException) t).mErr == err;
    }
}
