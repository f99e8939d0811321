package com.cs.bd.ad;

import android.content.Context;
import android.util.Log;

import com.cs.bd.ad.params.ClientParams;

import flow.frame.util.TimeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the commerce ad SDK: keeps the init parameters, counts calendar days since the first
 * start, and serves each ad slot's ordered ad units from the data file ad_units.properties (what
 * the SDK's control server would configure). Loading and showing are left to the network SDKs.
 */
public final class AdSdkApi {

    private static final String TAG = "AdSdkApi";

    /**
     * One ad unit of a slot: ad source and ad type ids, network app id and unit id.
     */
    public static final class AdUnit {
        public final int source;
        public final int type;
        public final String appId;
        public final String unitId;

        AdUnit(int source, int type, String appId, String unitId) {
            this.source = source;
            this.type = type;
            this.appId = appId;
            this.unitId = unitId;
        }
    }

    private static boolean enableLog;
    private static volatile ClientParams clientParams;
    private static Properties units;

    private AdSdkApi() {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void initSDK(Context context, String processName, String userId, String googleAdId,
                               String channel, ClientParams params) {
        clientParams = params;
        if (enableLog) {
            Log.i(TAG, "initSDK: process=" + processName + " channel=" + channel);
        }
    }

    public static void setClientParams(Context context, ClientParams params) {
        clientParams = params;
    }

    /**
     * Calendar days from the first start to today, the first day counting as 1.
     */
    public static int calculateCDays(Context context, long firstStart) {
        if (firstStart <= 0) {
            return 1;
        }
        long days = (TimeUtils.getDayStart(System.currentTimeMillis()) - TimeUtils.getDayStart(firstStart)) / (24L * 60 * 60 * 1000);
        return (int) days + 1;
    }

    /**
     * The ordered units configured for the ad slot; empty for an unknown slot.
     */
    public static synchronized List<AdUnit> getAdUnits(int adId) {
        if (units == null) {
            units = new Properties();
            try (InputStream in = AdSdkApi.class.getResourceAsStream("ad_units.properties")) {
                units.load(in);
            } catch (Exception e) {
                Log.e(TAG, "getAdUnits: no unit data", e);
            }
        }
        List<AdUnit> result = new ArrayList<>();
        String line = units.getProperty(String.valueOf(adId));
        if (line != null) {
            for (String unit : line.split(";")) {
                String[] parts = unit.trim().split(",", -1);
                result.add(new AdUnit(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2], parts[3]));
            }
        }
        return result;
    }
}
