/*
 * Builds the device description that ApiAction encodes into the device query parameter. create
 * reads locale, SIM country, network type, build properties, the app version code, time zone and
 * package name from the Android context and Build. It also takes the server-assigned device id
 * from the control config, and the channel and user origin from the SDK config. The SerializedName
 * annotations give the key each field is written under when the bean is serialized.
 */
package com.cs.bd.luckydog.core.action;

import android.content.Context;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.ArrayUtils;
import flow.frame.util.DeviceUtils;
import flow.frame.util.JsonBean;

import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo extends JsonBean {

    /**
     * Server-assigned device id as stored in the control config when create runs.
     */
    @SerializedName("did")
    private String did;

    @SerializedName("lang")
    private String lang;

    @SerializedName("country")
    private String country;

    @SerializedName("country_from_sim")
    private String country_from_sim;

    @SerializedName("net_type")
    private String net_type;

    @SerializedName("channel")
    private String channel;

    @SerializedName("phone_model")
    private String phone_model;

    /**
     * Version code of the host app, taken from the application context.
     */
    @SerializedName("app_version_number")
    private int app_version_number;

    @SerializedName("sdk_version_name")
    private String sdk_version_name;

    /**
     * Numeric form of sdk_version_name, computed by parseSdkVersionNumber.
     */
    @SerializedName("sdk_version_number")
    private int sdk_version_number;

    @SerializedName("system_version_name")
    private String system_version_name;

    @SerializedName("cpu_abi")
    private String cpu_abi;

    /**
     * Text of the configured user origin number, or null when none is configured.
     */
    @SerializedName("user_type")
    private String user_type;

    @SerializedName("time_zone")
    private String time_zone;

    @SerializedName("package_name")
    private String packageName;

    public static DeviceInfo create(Context context) {
        DeviceInfo info = new DeviceInfo();
        // Upper-cased so the code always has one case; an empty locale country falls back to "CN".
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (country.isEmpty()) {
            country = "CN";
        }
        info.did = ConfigManager.getInstance(context).getCtrlConfig().getServerDid();
        info.lang = Locale.getDefault().getLanguage().toLowerCase();
        info.country = country;
        info.country_from_sim = DeviceUtils.getSimCountry(context);
        info.net_type = DeviceUtils.getNetType(context);
        info.channel = LuckyDogSdk.getInstance().config.mChannel;
        info.phone_model = Build.MODEL;
        info.app_version_number = AppUtils.getAppVersionCode(context.getApplicationContext());
        info.system_version_name = Build.VERSION.RELEASE;
        info.cpu_abi = Build.CPU_ABI;
        info.sdk_version_number = parseSdkVersionNumber();
        Integer originUserFrom = LuckyDogSdk.getInstance().config.mUserFrom;
        info.user_type = originUserFrom == null ? null : originUserFrom.toString();
        // Short display name of the default zone with daylight set to true, so the daylight-time
        // name is sent even outside daylight time.
        info.time_zone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);

        info.packageName = context.getPackageName();
        info.sdk_version_name = "2.9.3";
        return info;
    }

    // 主版本 * 1000 + 次版本 * 10 + 修订版本
    private static int parseSdkVersionNumber() {
        // Parses the same literal as sdk_version_name, so the name and the number agree.
        String[] mains = "2.9.3".split("\\.");

        int len = ArrayUtils.length(mains);
        int result = 0;
        // Only two- or three-part versions are accepted; anything else throws
        // IllegalStateException.
        if (len < 2 || len > 3) {
            throw new IllegalStateException();
        }

        // The weights are 1000, 10 and 1: "2.9.3" gives 2*1000 + 9*10 + 3 = 2093.
        int pow = 1000;
        result += pow * ArrayUtils.parseInt(mains[0]);

        pow = pow / 100;
        result += pow * ArrayUtils.parseInt(mains[1]);

        pow = pow / 10;
        // The third part is read through getOrEmpty, with 0 given as the parse fallback for a
        // two-part version.
        result += pow * ArrayUtils.parseInt(ArrayUtils.getOrEmpty(mains, 2), 0);

        return result;
    }
}
