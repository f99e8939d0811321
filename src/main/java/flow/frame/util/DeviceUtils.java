/*
 * Reads the SIM country and active network type from system services. Each result is lower-cased
 * in the default locale, and any missing service or data becomes an empty string.
 */
package flow.frame.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * SIM 卡所属国家代码（小写），无 SIM 时为空串
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getSimCountryIso() : null;
        return country != null ? country.toLowerCase() : "";
    }

    /**
     * 当前网络类型名称（小写），无网络时为空串
     */
    public static String getNetType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveInfo(context);
        // A network that exists but is not connected also yields "". For example, a connected
        // network whose type name is "WIFI" returns "wifi".
        return info != null && info.isConnected() ? info.getTypeName().toLowerCase() : "";
    }
}
