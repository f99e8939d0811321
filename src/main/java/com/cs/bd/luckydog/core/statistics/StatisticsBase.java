/*
 * statistic hands a StatData to a new background thread, which calls buildLine and passes the
 * resulting string to StatisticsManager for upload. buildLine joins device, user, country, channel
 * and app-version fields with the StatData's own fields into one string, each field followed by
 * "||".
 */
package com.cs.bd.luckydog.core.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.statistic.StatisticsManager;

import java.util.Locale;

/**
 * Turns a StatData into one 103 upload line, in the field order of the app's other reporters, and
 * uploads it off the caller's thread.
 */
public class StatisticsBase {

    /**
     * Each call starts its own thread, so the line and its timestamp may be built after the caller
     * returns, and uploads from separate calls have no guaranteed order.
     */
    protected static void statistic(final StatData d) {
        new Thread() {
            @Override
            public void run() {
                StatisticsManager.getInstance(d.context).upLoadStaticData(buildLine(d));
            }
        }.start();
    }

    static String buildLine(StatData d) {
        Context context = d.context;
        String versionCode = "";
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // Fields are known only by position between separators: the four bare "||" appends after
        // the ad id leave four empty fields before funId, and the last field also ends with "||".
        sb.append(103).append("||")
                .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append("||")
                .append(StatisticsManager.getUserId(context)).append("||")
                .append(0).append("||")
                .append(System.currentTimeMillis()).append("||")
                .append(Locale.getDefault().getCountry()).append("||")
                .append(LuckyDogSdk.getInstance().config.getChannel()).append("||")
                .append(versionCode).append("||")
                .append(versionName).append("||")
                .append(StatisticsManager.getGoogleAdID(context)).append("||")
                .append("||").append("||").append("||").append("||")
                .append(d.funId).append("||")
                .append(value(d.sender)).append("||")
                .append(value(d.optionCode)).append("||")
                .append(d.optionResults).append("||")
                .append(value(d.entrance)).append("||")
                .append(value(d.tabCategory)).append("||")
                .append(value(d.position)).append("||")
                .append(value(d.associatedObj)).append("||")
                .append(value(d.aId)).append("||")
                .append(value(d.remark)).append("||");
        return sb.toString();
    }

    private static String value(String s) {
        // Turns null into an empty field; funId and optionResults are appended directly instead.
        return s != null ? s : "";
    }
}
