/*
 * Parameters passed to AdSdk.init, collected by Builder, whose build rejects a missing cid or
 * productId. The five final fields are fixed at build time, while buyChannel and userType stay
 * mutable so AdSdk.updateUser can change them later.
 */
package com.beldafen.advertisingsdk;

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
     * Copies each Builder field, so later changes to the Builder do not affect this instance.
     */
    private ConfigParams(Builder builder) {
        isUpGrade = builder.isUpGrade;
        installTime = builder.installTime;
        cid = builder.cid;
        productId = builder.productId;
        isDebug = builder.isDebug;
        buyChannel = builder.buyChannel;
        userType = builder.userType;
    }

    public static final class Builder {

        /**
         * Defaults to true unless setUpGrade(false) is called.
         */
        boolean isUpGrade = true;
        long installTime;
        int cid;
        int productId;
        /**
         * Only setDebugOff writes this field, so every built ConfigParams has isDebug false.
         */
        boolean isDebug = false;
        String buyChannel;
        int userType;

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

        public ConfigParams build() {
            // Zero or negative ids are rejected, e.g. cid 0 with productId 12 throws; installTime,
            // buyChannel and userType are not checked and may stay 0 or null.
            if (cid <= 0 || productId <= 0) {
                throw new IllegalArgumentException("please check cid, productId, configRes has configed");
            }
            return new ConfigParams(this);
        }
    }
}
