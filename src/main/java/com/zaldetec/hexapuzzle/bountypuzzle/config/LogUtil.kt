/*
 * Writes an error-level message to the Android log under the caller's tag.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.config

import android.util.Log

/**
 * 日志输出
 */
object LogUtil {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
