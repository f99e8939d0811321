/*
 * Checked exception whose only state is the message given to it.
 */
package com.cs.bd.luckydog.core.network;

/**
 * 请求未成功或返回内容为空
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
