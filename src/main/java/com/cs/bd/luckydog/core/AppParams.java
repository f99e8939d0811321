/*
 * A statistics record that an app can fill only through a restricted builder. Sender, tab
 * category, position, associated object and the weird-product flag are forwarded to the
 * StatDataBuilder base, and each setter returns this builder for chaining. Setting an aId or a
 * remark throws. build wraps the builder in an AppParams.
 */
package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.statistics.StatData;

public final class AppParams extends StatData {

    private AppParams(StatDataBuilder builder) {
        super(builder);
    }

    public static final class Builder extends StatDataBuilder {

        /**
         * The base builder receives null, 0 and null here, and only the setters below fill in
         * values afterwards.
         */
        protected Builder() {
            super(null, 0, null);
        }

        @Override
        public final StatDataBuilder setSender(String sender) {
            super.setSender(sender);
            return this;
        }

        @Override
        public final StatDataBuilder setTabCategory(String tabCategory) {
            super.setTabCategory(tabCategory);
            return this;
        }

        @Override
        public final StatDataBuilder setPosition(String position) {
            super.setPosition(position);
            return this;
        }

        @Override
        public final StatDataBuilder setAssociatedObj(String associatedObject) {
            super.setAssociatedObj(associatedObject);
            return this;
        }

        @Override
        @Deprecated
        public final StatDataBuilder setAId(String aId) {
            // Every call throws a RuntimeException, so an app-built record cannot carry an aId.
            // setRemark below follows the same rule.
            throw new RuntimeException("App is NOT allow set aId.");
        }

        @Override
        @Deprecated
        public final StatDataBuilder setRemark(String remark) {
            throw new RuntimeException("App is NOT allow set remark.");
        }


        @Override
        public final StatDataBuilder setWeirdProduct(boolean weirdProduct) {
            super.setWeirdProduct(weirdProduct);
            return this;
        }

        @Override
        public final StatData build() {
            return new AppParams(this);
        }
    }
}
