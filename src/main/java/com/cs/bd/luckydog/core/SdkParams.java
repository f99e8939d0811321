/*
 * Configuration bean that an app fills through chained setters and that round-trips through JSON
 * with Gson, using the SerializedName key on each field. It also supplies cid, channel, buy
 * channel, install timestamp and user origin through the AdConfig getters. LuckyDogManager stores
 * an instance in setup and passes it to the service intent. fromJson rebuilds an instance from a
 * string and returns null for empty or malformed input.
 */
package com.cs.bd.luckydog.core;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonSyntaxException;

import flow.frame.config.AdConfig;
import flow.frame.util.JsonBean;
import flow.frame.util.JsonUtils;

public class SdkParams extends JsonBean implements AdConfig {

    /**
     * Each JSON key is taken from the annotation, not the field name, so renaming a field keeps
     * stored JSON readable only while the annotation stays the same. Through setApiKey, empty
     * values are rejected.
     */
    @SerializedName("mApiKey")
    public String mApiKey;

    @SerializedName("mApiSecret")
    public String mApiSecret;

    @SerializedName("mCid")
    public String mCid;

    /**
     * Stored as text even though setChannel takes an int; for example, 7 is kept as "7".
     */
    @SerializedName("mChannel")
    public String mChannel;

    @SerializedName("mBuyChannel")
    private String mBuyChannel;

    @SerializedName("mDataChannel")
    private String mDataChannel;

    @SerializedName("mInstallTimestamp")
    private long mInstallTimestamp;

    /**
     * Boxed Integer so it can stay null when unset; getUserFrom returns it as is.
     */
    @SerializedName("mUserFrom")
    public Integer mUserFrom;

    /**
     * Read back through getProductId and written by setStatisticsProductId.
     */
    @SerializedName("m105StatisticsProductId")
    public int m105StatisticsProductId;

    /**
     * 用户隐藏开关
     */
    @SerializedName("mHideCash")
    public boolean mHideCash;

    @SerializedName("mHideToken")
    public boolean mHideToken;

    @SerializedName("mHideFeedback")
    public boolean mHideFeedback;


    @SerializedName("mBlockAd")
    public boolean mBlockAd;

    /**
     * 决定日志是否输出
     */
    @SerializedName("mLogEnable")
    public boolean mLogEnable;

    @SerializedName("mPluginPackage")
    private String mPluginPackage;

    @SerializedName("mPluginVersion")
    private int mPluginVersion;

    @SerializedName("mTestServer")
    public boolean mTestServer;

    @SerializedName("mIsBubbleDragon")
    public boolean mIsBubbleDragon;

    /**
     * Holds a fully qualified class name that is resolved only when getClientRedeemActClass is
     * called.
     */
    @SerializedName("mClientRedeemAct")
    private String mClientRedeemAct;

    @SerializedName("mHelpInit")
    boolean mHelpInit;

    @SerializedName("mApiKeyForUpload")
    public String mApiKeyForUpload;

    @SerializedName("mApiSecretForUpload")
    public String mApiSecretForUpload;

    public final int getProductId() {
        return m105StatisticsProductId;
    }

    public static String getSdkName() {
        return "client_sdk";
    }

    /**
     * fromJson
     *
     * @param json json
     *
     * @return SdkParams
     */
    public static SdkParams fromJson(String json) {
        // Null input, empty input and JSON syntax errors all yield null, so callers must
        // null-check the result.
        SdkParams instance = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                instance = JsonUtils.fromJson(json, SdkParams.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LuckyDogLogger.error("Params", "from: ", e);
            }
        }
        return instance;
    }

    /**
     * 设置ApiKey
     *
     * @param key API_KEY
     *
     * @return SdkParams
     */
    public final SdkParams setApiKey(String key) {
        // Null or empty keys throw IllegalStateException before the field changes, so the previous
        // key stays in place.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("ApiKey 不能为空");
        }
        mApiKey = key;
        return this;
    }

    /**
     * 设置ApiSecret
     *
     * @param secret API_SECRET
     *
     * @return SdkParams
     */
    public final SdkParams setApiSecret(String secret) {
        // Uses the same rule as setApiKey: null or empty input is rejected before the field is
        // written.
        if (TextUtils.isEmpty(secret)) {
            throw new IllegalStateException("ApiSecret 不能为空");
        }
        mApiSecret = secret;
        return this;
    }

    /**
     * 获取商务号
     *
     * @return 商务号
     */
    @Override
    public final String getCid() {
        return mCid;
    }

    /**
     * 商务号
     *
     * @param cid 商务号
     *
     * @return SdkParams
     */
    public final SdkParams setCid(String cid) {
        this.mCid = cid;
        return this;
    }

    /**
     * get渠道号
     *
     * @return 渠道号
     */
    @Override
    public final String getChannel() {
        return mChannel;
    }

    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     *
     * @return SdkParams
     */
    public final SdkParams setChannel(int channel) {
        // String.valueOf produces the decimal text; for example, 42 becomes "42", which getChannel
        // then returns.
        mChannel = String.valueOf(channel);
        return this;
    }

    public final SdkParams setDataChannel(String dataChannel) {
        mDataChannel = dataChannel;
        return this;
    }

    public final SdkParams setStatisticsProductId(int statisticsProductId) {
        this.m105StatisticsProductId = statisticsProductId;
        return this;
    }

    /**
     * get商务通道
     *
     * @return 商务通道
     */
    @Override
    public final String getBuyChannel() {
        return mBuyChannel;
    }

    /**
     * 购买渠道
     *
     * @param buyChannel 购买渠道
     *
     * @return SdkParams
     */
    public final SdkParams setBuyChannel(String buyChannel) {
        mBuyChannel = buyChannel;
        return this;
    }

    @Override
    public final long getInstallTimestamp() {
        return mInstallTimestamp;
    }

    public final SdkParams setInstallTimestamp(long installTimestamp) {
        mInstallTimestamp = installTimestamp;
        return this;
    }

    /**
     * get UserFrom
     *
     * @return UserFrom
     */
    @Override
    public final Integer getUserFrom() {
        return mUserFrom;
    }

    public final SdkParams setUserFrom(Integer userFrom) {
        mUserFrom = userFrom;
        return this;
    }

    /**
     * 禁止使用测试服务器
     *
     * @return SdkParams
     */
    public final SdkParams disableTestServer() {
        // This method only clears the flag. It becomes true only through JSON or by writing the
        // public field directly.
        mTestServer = false;
        return this;
    }

    /**
     * 禁止log
     *
     * @return SdkParams
     */
    public final SdkParams disableLogs() {
        // Like disableTestServer, this only clears the flag. The value takes effect when setup
        // passes it to LuckyDogLogger.
        mLogEnable = false;
        return this;
    }

    /**
     * 设置独立的ApiKeyForUpload
     *
     * @param apiKeyForUpload ApiKeyForUpload
     *
     * @return SdkParams
     */
    public final SdkParams setApiKeyForUpload(String apiKeyForUpload) {
        mApiKeyForUpload = apiKeyForUpload;
        return this;
    }

    public final SdkParams setApiSecretForUpload(String apiSecretForUpload) {
        mApiSecretForUpload = apiSecretForUpload;
        return this;
    }

    /**
     * @return Class of client redeem activity
     */
    public final Class getClientRedeemActClass() {
        // Returns null when no name is set or the class cannot be loaded. Class.forName runs on
        // every call, and a wrong name shows up only as a printed stack trace.
        if (!TextUtils.isEmpty(mClientRedeemAct)) {
            try {
                return Class.forName(mClientRedeemAct);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
