/*
 * Stand-in for the commerce statistics SDK (com.cs.statistic): it uploads nothing. Every upload line (103 and 105)
 * is written to the log (tag "StatisticsManager") and appended to a file that a run can read: the system property
 * "statistics.file", by default target/statistics.log under the working directory.
 */
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private static final File FILE = new File(System.getProperty("statistics.file", "target/statistics.log"));
    private static StatisticsManager instance;
    private static String userId;
    private static boolean logEnabled;

    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context.getApplicationContext());
            FILE.delete();
        }
        return instance;
    }

    public static void initBasicInfo(String processName, String channel, String providerAuthority) {
        if (logEnabled) {
            Log.d(TAG, "initBasicInfo " + processName + " " + channel + " " + providerAuthority);
        }
    }

    public static void enableApplicationStateStatistic(Context context) {
        getInstance(context);
    }

    /** A random id made on first use and kept in the SDK's preferences. */
    public static synchronized String getUserId(Context context) {
        if (userId == null) {
            SharedPreferences prefs = context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("user_id", userId).apply();
            }
        }
        return userId;
    }

    /** The same user id, for callers that hold only the channel; made in memory when no context has asked yet. */
    public static synchronized String getUserId(String channel) {
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        return userId;
    }

    /** No Google Play services here: there is no advertising id. */
    public static String getGoogleAdID(Context context) {
        return "";
    }

    public void setJobSchedulerEnable(boolean enable) {
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** The 105 basic-info line. */
    public void upLoadBasicInfoStaticData(String functionId, String channel, boolean isNew, boolean isUpgrade,
                                          String referrer, boolean isVersionCodeUnset, String extra) {
        upLoadStaticData("105||" + getUserId(context) + "||" + System.currentTimeMillis() + "||" + functionId + "||"
                + channel + "||" + isNew + "||" + isUpgrade + "||" + referrer + "||" + isVersionCodeUnset + "||"
                + extra + "||");
    }

    public void upLoadStaticData(String line) {
        Log.i(TAG, line);
        synchronized (StatisticsManager.class) {
            FILE.getAbsoluteFile().getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(FILE, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + FILE, e);
            }
        }
    }
}
