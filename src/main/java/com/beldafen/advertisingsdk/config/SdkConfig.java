/*
 * Static switch; isFreeGame returns false in every case.
 */
package com.beldafen.advertisingsdk.config;

public final class SdkConfig {

    /**
     * 免费游戏模式下不请求时间服务，使用本机时间
     */
    public static boolean isFreeGame() {
        return false;
    }
}
