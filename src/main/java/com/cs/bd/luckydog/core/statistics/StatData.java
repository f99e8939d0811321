/*
 * Carries one statistics event as a set of final fields copied from StatDataBuilder. The builder
 * fixes the context, function id and option code when it is constructed, defaults the result to 1,
 * derives weirdProduct from a resource check and the SDK's channel id, and sets entrance from the
 * configured statistics product id. The remaining fields are filled through chained setters before
 * build.
 */
package com.cs.bd.luckydog.core.statistics;

import android.content.Context;

import com.cs.bd.commerce.util.io.StringUtils;

import com.cs.bd.luckydog.core.LuckyDogSdk;

public class StatData {

    public final Context context;
    public final int optionResults;
    public final String optionCode;
    public final String sender;
    public final String entrance;
    public final String tabCategory;
    public final String position;
    public final String associatedObj;
    public final String aId;
    public final String remark;
    public final boolean weirdProduct;//是否是奇怪产品
    public final int funId;

    /**
     * Copies every builder field, so later changes to the builder's fields do not alter this
     * instance.
     */
    public StatData(StatDataBuilder b) {
        this.context = b.context;
        this.optionResults = b.optionResults;
        this.optionCode = b.optionCode;

        this.funId = b.funId;
        this.sender = b.sender;
        this.entrance = b.entrance;
        this.tabCategory = b.tabCategory;
        this.position = b.position;
        this.associatedObj = b.associatedObj;
        this.aId = b.aId;
        this.remark = b.remark;
        this.weirdProduct = b.weirdProduct;
    }

    public static class StatDataBuilder {

        /**
         * Holds the application context, not the one passed in.
         */
        final Context context;
        public int optionResults;
        final String optionCode;
        public int funId;
        public String sender;
        public String entrance;
        public String tabCategory;
        public String position;
        public String associatedObj;
        public String aId;
        public String remark;
        public boolean weirdProduct;

        /**
         * Reads the SDK's config and context on every construction to compute the defaults below.
         */
        public StatDataBuilder(Context context, int funId, String optionCode) {
            this.context = context.getApplicationContext();
            this.optionResults = 1;
            this.funId = funId;
            this.optionCode = optionCode;
            String mCid = LuckyDogSdk.getInstance().config.mCid;
            int statisticsPid = LuckyDogSdk.getInstance().config.m105StatisticsProductId;
            Context sdkContext = LuckyDogSdk.getInstance().context;
            // weirdProduct is true only when the SDK package has no integer resource
            // cfg_commerce_keyboard_new_statistic (getIdentifier returns 0) and the channel id is
            // one of 4, 9, 39, 90 or 53. Example: channel "39" without the resource gives true;
            // with the resource present, it gives false for any channel.
            setWeirdProduct(sdkContext.getResources().getIdentifier("cfg_commerce_keyboard_new_statistic", "integer", sdkContext.getPackageName()) == 0 && (mCid.equals("4") || mCid.equals("9") || mCid.equals("39") || "90".equals(mCid) || mCid.equals("53")));
            // A product id of zero leaves entrance null; a nonzero id such as 12 becomes "12".
            if (statisticsPid != 0) {
                this.entrance = StringUtils.toString(Integer.valueOf(statisticsPid));
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"mIsWeridProduct\":");
            sb.append(this.weirdProduct);
            sb.append(",");
            sb.append("\"mOptionResults\":");
            sb.append(this.optionResults);
            sb.append(",");
            sb.append("\"mOptionCode\":\"");
            sb.append(this.optionCode);
            sb.append("\",");
            sb.append("\"mSender\":\"");
            sb.append(this.sender);
            sb.append("\",");
            sb.append("\"mEntrance\":\"");
            sb.append(this.entrance);
            sb.append("\",");
            sb.append("\"mTabCategory\":\"");
            sb.append(this.tabCategory);
            sb.append("\",");
            sb.append("\"mPosition\":\"");
            sb.append(this.position);
            sb.append("\",");
            sb.append("\"mAssociatedObj\":\"");
            sb.append(this.associatedObj);
            sb.append("\",");
            sb.append("\"mAId\":\"");
            sb.append(this.aId);
            sb.append("\",");
            sb.append("\"mRemark\":\"");
            sb.append(this.remark);
            sb.append("\",");
            sb.append("\"mFunId\":");
            sb.append(this.funId);
            sb.append("}");
            return sb.toString();
        }

        public StatDataBuilder setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public StatDataBuilder setTabCategory(String tabCategory) {
            this.tabCategory = tabCategory;
            return this;
        }

        public StatDataBuilder setPosition(String position) {
            this.position = position;
            return this;
        }

        public StatDataBuilder setAssociatedObj(String associatedObj) {
            this.associatedObj = associatedObj;
            return this;
        }

        public StatDataBuilder setAId(String aId) {
            this.aId = aId;
            return this;
        }

        public StatDataBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        /**
         * Overrides the value the constructor computed.
         */
        public StatDataBuilder setWeirdProduct(boolean weirdProduct) {
            this.weirdProduct = weirdProduct;
            return this;
        }

        public StatData build() {
            return new StatData(this);
        }
    }
}
