/*
 * Builds one double-pipe-separated statistics line per call from device, app and caller values and
 * uploads it on a new background thread. Each report starts its own thread, so lines are sent in
 * no set order. RecallSdk must be initialized, since the line reads its static context and config.
 */
package com.beldafen.recallsdk.common;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.beldafen.recallsdk.RecallSdk;

public final class StatisticsReporter {
    /**
     * 上传103统计
     */
    public static void report(String type, String message, String code,
                              String curStatus, String nextStatus) {
        // Arguments are passed on reordered: message goes right after the function id and type
        // after it, then code, curStatus and, last, nextStatus.
        sendStatistics(RecallSdk.context, message, type, code, curStatus, nextStatus);
    }

    private static void sendStatistics(Context context, String message,
                                       String type, String code, String curStatus, String nextStatus) {
        // Device lookups and the upload run off the calling thread, so report returns at once.
        new Thread() {
            @Override
            public void run() {
                // Fields are identified by position, so the empty appends keep placeholder slots;
                // removing one would shift every later field.
                StringBuffer sb = new StringBuffer();
                // 各字段以||分隔
                sb.append(103).append("||")
                        // AndroidID
                        .append(DeviceInfoUtil.getAndroidId(context)).append("||")
                        // UserID
                        .append(StatisticsManager.getUserId(context)).append("||")
                        .append(0).append("||")
                        // 时间
                        .append(System.currentTimeMillis()).append("||")
                        // 国家
                        .append(DeviceInfoUtil.getCountryCode(context)).append("||")
                        .append("200").append("||")
                        // versionCode
                        .append(DeviceInfoUtil.getVersionCode(context)).append("||")
                        // 版本名称
                        .append(DeviceInfoUtil.getVersionName(context)).append("||")
                        // googleid
                        .append(StatisticsManager.getGoogleAdID(context)).append("||")
                        .append("||").append("||").append("||").append("||")
                        // function id
                        .append(RecallSdk.config.func103Id).append("||")
                        .append(message).append("||")
                        .append(type).append("||")
                        .append("1").append("||")
                        .append(code).append("||")
                        .append(curStatus).append("||")
                        .append("||")
                        .append("||")
                        .append("||")
                        .append(nextStatus).append("||");
                // The uploaded line ends with a separator after nextStatus.
                StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(sb));
            }
        }.start();
    }
}
