/*
 * Stand-in for the commerce buy-channel SDK: its init parameters and their builder.
 */
package com.cs.bd.buychannel;

public final class BuySdkInitParams {

    final String channel;
    final IProtocal19Handler protocal19Handler;
    final String oldBuyChannel;

    private BuySdkInitParams(Builder builder) {
        channel = builder.channel;
        protocal19Handler = builder.protocal19Handler;
        oldBuyChannel = builder.oldBuyChannel;
    }

    /**
     * The app's upload of its basic info (protocol 19), which the SDK asks for.
     */
    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    /**
     * The ids and keys identify the product to the real attribution server, which is not reached here.
     */
    public static final class Builder {
        final String channel;
        final IProtocal19Handler protocal19Handler;
        String oldBuyChannel;

        public Builder(String channel, int function45Id, String cid, IProtocal19Handler protocal19Handler,
                       boolean isDebug, String productKey, String accessKey) {
            this.channel = channel;
            this.protocal19Handler = protocal19Handler;
        }

        public Builder isApkUpLoad45(boolean upload) {
            return this;
        }

        public Builder upLoad45Imediately(boolean immediately) {
            return this;
        }

        public Builder isOldUserWithoutSdk(boolean oldUser) {
            return this;
        }

        public Builder oldBuyChannel(String buyChannel) {
            oldBuyChannel = buyChannel;
            return this;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
