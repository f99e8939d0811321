/*
 * Carries the recall SDK's settings, created only through Builder. build checks that cid and
 * productId are positive and copies every builder field across. Install time, ids and the upgrade
 * and debug flags are final, while the channel, user type and remaining fields stay public and
 * mutable, which RecallSdk.updateUser relies on.
 */
package com.beldafen.recallsdk;

import android.view.Gravity;

/**
 * 配置参数
 * 通过Builder创建ConfigParams
 */
public final class ConfigParams {

    /**
     * 是否是升级用户
     */
    public final boolean isUpGrade;

    /**
     * 当前程序安装时间
     */
    public final long installTime;

    /**
     * cid
     */
    public final int cid;

    /**
     * productId
     */
    public final int productId;

    /**
     * 是否debug模式
     */
    public final boolean isDebug;

    /**
     * 渠道号
     */
    public String buyChannel;

    /**
     * 买量用户类型
     */
    public int userType;

    /**
     * 时间接口地址
     */
    public String timeUrl;

    /**
     * 103的function id
     */
    public String func103Id;

    /**
     * 主界面类名称
     */
    public String homeActivityName;

    /**
     * 迷你浮窗的位置
     */
    public int miniWindowGravity;

    /**
     * Private so instances come only from Builder.build, after its check.
     */
    private ConfigParams(Builder builder) {
        isUpGrade = builder.isUpGrade;
        installTime = builder.installTime;
        cid = builder.cid;
        productId = builder.productId;
        isDebug = builder.isDebug;
        buyChannel = builder.buyChannel;
        userType = builder.userType;
        timeUrl = builder.timeUrl;
        func103Id = builder.func103Id;
        homeActivityName = builder.homeActivityName;
        miniWindowGravity = builder.miniWindowGravity;
    }

    @Override
    public String toString() {
        return "ConfigParams{" +
                "isUpGrade=" + isUpGrade +
                ", installTime=" + installTime +
                ", cid=" + cid +
                ", productId=" + productId +
                ", isDebug=" + isDebug +
                ", buyChannel='" + buyChannel + "'" +
                ", userType=" + userType +
                ", timeUrl=" + timeUrl +
                ", func103Id=" + func103Id +
                ", homeActivityName=" + homeActivityName +
                ", miniWindowGravity=" + miniWindowGravity +
                "}";
    }

    /**
     * Unset fields keep Java defaults: installTime 0, null strings and gravity 0, except
     * isUpGrade, which starts true.
     */
    public static final class Builder {

        boolean isUpGrade = true;
        long installTime;
        int cid;
        int productId;
        boolean isDebug = false;
        String buyChannel;
        int userType;
        String timeUrl;
        String func103Id;
        String homeActivityName;
        int miniWindowGravity;

        public Builder setUpGrade(boolean isUpGrade) {
            this.isUpGrade = isUpGrade;
            return this;
        }

        public Builder setInstallTime(long installTime) {
            this.installTime = installTime;
            return this;
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setProductId(int productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The only setter for this flag, and it sets false, the same as the default; the value
         * reaches SdkDebug.setDebugMode during init.
         */
        public Builder setDebugOff() {
            this.isDebug = false;
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public Builder setUserType(int userType) {
            this.userType = userType;
            return this;
        }

        public Builder setTimeUrl(String timeUrl) {
            this.timeUrl = timeUrl;
            return this;
        }

        public Builder setFunc103Id(String func103Id) {
            this.func103Id = func103Id;
            return this;
        }

        public Builder setHomeActivityName(String activityName) {
            this.homeActivityName = activityName;
            return this;
        }

        /**
         * Takes no argument: calling it sets the gravity to Gravity.TOP, and not calling it leaves
         * 0.
         */
        public Builder setMiniWindowGravity() {
            this.miniWindowGravity = Gravity.TOP;
            return this;
        }

        public ConfigParams build() {
            // Zero or negative ids are rejected, so cid 5 with productId 0 throws; no other field
            // is checked, and null strings pass.
            if (cid <= 0 || productId <= 0) {
                throw new IllegalArgumentException("please check cid, productId, configRes has configed");
            }
            return new ConfigParams(this);
        }
    }
}
