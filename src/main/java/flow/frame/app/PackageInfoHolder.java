/*
 * Lazily builds one process-wide holder that keeps the application context and a channel code read
 * once at construction. It also offers a static test of whether the calling process is the app's
 * main one. `getInstance` uses double-checked locking on a volatile field, so the first caller's
 * context fixes the stored values and contexts passed later are ignored.
 */
package flow.frame.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 应用包信息
 */
public final class PackageInfoHolder {

    private static volatile PackageInfoHolder instance;

    public final Context context;

    /**
     * 渠道号，读取字符串资源 cfg_commerce_channel，不存在时为空串
     */
    public final String channelCode;

    private PackageInfoHolder(Context context) {
        this.context = context;
        // `getIdentifier` returns 0 when the resource is absent, which selects the empty-string
        // branch.
        int id = context.getResources().getIdentifier("cfg_commerce_channel", "string", context.getPackageName());
        this.channelCode = id != 0 ? context.getString(id) : "";
    }

    public static PackageInfoHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageInfoHolder.class) {
                if (instance == null) {
                    // The application context is stored, so the long-lived holder never keeps a
                    // caller's activity alive.
                    instance = new PackageInfoHolder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 当前进程名与包名相同时为主进程
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list falls through to `false`.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    // For example, a process named "a.b:remote" in package "a.b" is not the main
                    // process.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
