/*
 * Holds the SDK's debug switch and the debug folder on external storage. setDebugMode stores the
 * inverse of the config's debug flag, and that stored value decides whether the A/B test server
 * file is checked. The log methods only test the flag and do nothing else.
 */
package com.beldafen.recallsdk.common;

import android.os.Environment;

import java.io.File;

public final class SdkDebug {

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String SDK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/advertising_sdk";

    // 非debug模式时为true
    private static boolean debugMode = true;

    public static void logInfo() {
        if (debugMode) {
        }
    }

    public static void logDebug() {
        if (debugMode) {
        }
    }

    public static void logError() {
        if (debugMode) {
        }
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = !isDebug;

        // 在debug环境下，自动创建sdk文件夹
        if (isDebug) {
            // With a debug config the folder is created if missing; mkdir creates only the last
            // level.
            if (!fileExists(SDK_DIR)) {
                new File(SDK_DIR).mkdir();
            }
        }
    }

    private static boolean fileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasAbTestServerFile() {
        // With a debug config debugMode is false, so the file check below runs; otherwise the
        // method returns before touching storage.
        if (debugMode) {
            return false; // 非debug环境下，直接取abtest正式服务
        }
        if (fileExists(SDK_DIR + "/abtestserver.txt")) {
            return true; // 存在abtestserver.txt文件的话，取abtest测试服务
        }
        return false;
    }
}
