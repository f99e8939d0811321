/*
 * Persists the SDK's control state through the `storage` inherited from AbModule, set up under the
 * name "ctrl". Stored values include saved init params, a random salt and installation id, the
 * first installed version code, a server did, a raffle counter, per-lottery last times and
 * one-shot flags. Most values are created lazily: a getter reads the stored value, and when it is
 * missing it generates one, stores it and returns it. Later calls then see the same value.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.luckydog.core.SdkParams;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.cs.statistic.StatisticsManager;

import flow.frame.app.PackageInfoHolder;
import flow.frame.util.EncodeUtils;
import flow.frame.util.KeyValueStore;

import java.security.SecureRandom;

/**
 * 基本控制参数
 */
public class CtrlConfig extends AbModule {

    public CtrlConfig() {
        super("ctrl");
    }

    /**
     * 将初始化参数保存至本地，并记录保存时间
     */
    public final void saveInitParams(SdkParams params) {
        String json = params.toString();
        // The string comes from params.toString(), and getInitParams reads it back with
        // SdkParams.fromJson, so the two formats must match.
        storage.putString("init_params", json)
                .putLong("init_params_saved_time", System.currentTimeMillis());
    }

    /**
     * 获取上次保存的初始化参数
     */
    public final SdkParams getInitParams() {
        String json = storage.getString("init_params");
        return SdkParams.fromJson(json);
    }

    /**
     * 入口标识：初始化参数中的 105 统计产品 id，没有时为 null
     */
    public final String getToken() {
        SdkParams params = getInitParams();
        // A product id of 0 counts as absent, like a missing params object; a product id of 105
        // yields "105".
        return params != null && params.getProductId() != 0 ? String.valueOf(params.getProductId()) : null;
    }

    /**
     * 密钥的盐：不存在时随机生成，以 Base64 明文保存，不经加密器读写，每次启动读到同一份
     */
    public final byte[] getSecureSalt() {
        // The salt is read and written through the common store rather than
        // storage.getString/putString, as a Base64 string of 16 random bytes.
        KeyValueStore plainStore = storage.getCommonStore();
        String saltBase64 = plainStore.get("secure_salt");
        // A missing or empty stored value makes the method generate, store and return a new salt.
        if (!TextUtils.isEmpty(saltBase64)) {
            return EncodeUtils.decode(saltBase64);
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        plainStore.put("secure_salt", EncodeUtils.encode(salt));
        return salt;
    }

    /**
     * 获取本地安装唯一 UUID，不存在时随机生成并保存
     */
    public final byte[] getInstallationUuid() {
        String uuidBase64 = storage.getString("installation_uuid");
        byte[] uuid;
        if (!TextUtils.isEmpty(uuidBase64)) {
            uuid = EncodeUtils.decode(uuidBase64);
        } else {
            SecureRandom random = new SecureRandom();
            // 128 random bytes, unlike the 16-byte salt; because they are stored as Base64, later
            // calls decode and return the same bytes.
            uuid = new byte[128];
            random.nextBytes(uuid);
            String base64 = EncodeUtils.encode(uuid);
            storage.putString("installation_uuid", base64);
        }
        return uuid;
    }

    public final int getFirstSetupVersionCode() {
        // -1 marks "not recorded". The first call stores the current version code, so later calls
        // keep returning it even after the app updates.
        int versionCode = storage.getInt("first_setup_client_version", -1);
        if (versionCode == -1) {
            versionCode = AppUtils.getAppVersionCode(context);
            storage.putInt("first_setup_client_version", versionCode);
        }
        return versionCode;
    }

    public final boolean isOnceSynced() {
        String value = storage.getCommonStore().get("is_once_synced");
        // Only a stored value that Boolean.parseBoolean accepts as "true" counts as synced; a
        // missing key gives false.
        return value != null && Boolean.parseBoolean(value);
    }

    public final void markOnceSynced() {
        storage.getCommonStore().put("is_once_synced", "true");
    }

    /**
     * 抽奖次数记录，每抽一次就+1，默认值为0
     */
    public final void incrementSlotAllCount() {
        int count = getSlotAllCount();
        // The counter starts at the default 0, so the first call stores 1.
        storage.putInt("slot_all_count", count + 1);
    }

    public final int getSlotAllCount() {
        return storage.getInt("slot_all_count", 0);
    }

    /**
     * 获取服务器使用的 DId，不存在时由用户 ID 与当前时间生成并保存
     */
    public final String getServerDid() {
        String did = storage.getString("server_did");
        if (TextUtils.isEmpty(did)) {
            synchronized (this) {
                // The value is read again inside the lock, so two threads that both saw it empty
                // don't each generate and store a different did. The did has the form userId + "_"
                // + current millis.
                did = storage.getString("server_did");
                if (TextUtils.isEmpty(did)) {
                    did = StatisticsManager.getUserId(PackageInfoHolder.getInstance(context).channelCode) + "_" + System.currentTimeMillis();
                    storage.putString("server_did", did);
                }
            }
        }
        LuckyDogLogger.debug("CtrlConfig", "getServerDid: 当前使用服务器 did = ", did);
        return did;
    }

    public final String getServerCurrencySymbol() {
        return storage.getString("server_currency_symbol");
    }

    public final void setServerCurrencySymbol(String currencySymbol) {
        storage.putString("server_currency_symbol", currencySymbol);
    }

    public final void setLotteryLastTime(int lotteryId, long timestamp) {
        // Each lottery id has its own key; id 7 uses "lottery_last_time_id_7".
        storage.putLong("lottery_last_time_id_" + lotteryId, timestamp);
    }

    public final long getLotteryLastTime(int lotteryId) {
        return storage.getLong("lottery_last_time_id_" + lotteryId);
    }

    public final boolean isOnceAutoOpenLottery() {
        return storage.hasFlag("once_auto_open_lottery");
    }

    public final void clearOnceAutoOpenLottery() {
        storage.clearFlag("once_auto_open_lottery");
    }

    public final boolean isOnceShowScratchGuide() {
        return storage.hasFlag("once_show_scratch_guide");
    }

    public final void clearOnceShowScratchGuide() {
        storage.clearFlag("once_show_scratch_guide");
    }
}
