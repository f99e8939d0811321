/*
 * Static helpers that read device and package details: version code and name, country, Android ID,
 * days since install, app label and icon. Most lookups that can fail are caught and replaced by a
 * default of 0, an empty string or null. getDaysSinceInstall needs RecallSdk's config to be set.
 */
package com.beldafen.recallsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldafen.recallsdk.RecallSdk;

import java.util.Calendar;

/**
 * 设备相关信息
 */
public final class DeviceInfoUtil {

    /**
     * 应用的版本号
     */
    public static int getVersionCode(Context context) {
        String pn = context.getPackageName();
        // Stays 0 when the package cannot be found.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(pn, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        // Any failure leaves the empty string; a package without a version name yields null.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取国家码，SIM卡国家为空时取系统设置的国家
     */
    public static String getCountryCode(Context context) {
        // A missing telephony service or any exception leaves the empty string, which falls
        // through to the locale country.
        String countryCode = "";
        try {
            countryCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
        }
        if (countryCode == null || "".equals(countryCode.trim())) {
            return getLocaleCountry(context);
        }
        // A comma-separated value is reduced to its first non-blank part among the first two,
        // untrimmed: ",de" gives "de", and two blanks fall back to the locale.
        if (countryCode.contains(",")) {
            String[] codes = countryCode.split(",", -1);
            if (codes != null && codes.length > 1) {
                if (codes[0] != null && !"".equals(codes[0].trim())) {
                    countryCode = codes[0];
                } else if (codes[1] != null && !"".equals(codes[1].trim())) {
                    countryCode = codes[1];
                } else {
                    countryCode = getLocaleCountry(context);
                }
            }
        }
        return countryCode;
    }

    private static String getLocaleCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        // A null context gives the empty string.
        return context != null ? Settings.Secure.getString(context.getContentResolver(), "android_id") : "";
    }

    /**
     * 获取距离应用安装天数
     */
    public static int getDaysSinceInstall() {
        long installDate = RecallSdk.config.installTime;

        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(installDate);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(System.currentTimeMillis());
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // Both times are cut to local midnight, so only calendar days count, not elapsed 24-hour
        // spans. Rounding keeps a day that a daylight-saving change made an hour short or long.
        int day = (int) Math.round((c2.getTime().getTime() - c1.getTime().getTime()) / (24 * 60 * 60 * 1000d));
        // A negative difference, from an install time later than today, counts as 0, and one is
        // added so the install day itself is day 1; installed yesterday evening gives 2.
        day = day <= 0 ? 0 : day;
        return day + 1;
    }

    /**
     * 获取 endTime-startTime 的天数
     */
    public static int daysBetween(long startTime, long endTime) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(startTime);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(endTime);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // Same calendar-day rounding but without the clamp or the added day, so the result can be
        // negative; 23:00 to 01:00 the next day gives 1.
        return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24 * 60 * 60 * 1000d));
    }

    public static String getAppName(Context context) {
        String packName = context.getApplicationContext().getPackageName();
        if (packName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(packName, 0);
                // Returns the label as text; any failure gives null.
                return pm.getApplicationLabel(info.applicationInfo).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap getAppIcon(Context context) {
        PackageManager pm = null;
        ApplicationInfo app = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            app = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The icon is drawn into a new ARGB_8888 bitmap at its intrinsic size.
        Drawable drawable = pm.getApplicationIcon(app);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
