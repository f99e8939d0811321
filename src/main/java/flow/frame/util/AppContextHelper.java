package flow.frame.util;

import android.app.Application;
import android.content.Context;

public final class AppContextHelper {

    private AppContextHelper() {
    }

    /**
     * 取得 Context 所属的 Application，context 为 null 时返回 null
     */
    public static Application getAppContext(Context context) {
        return context != null ? (Application) context.getApplicationContext() : null;
    }
}
