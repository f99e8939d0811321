package com.cs.bd.ad.params;

/**
 * Stand-in for the commerce ad SDK's client parameters (buy channel, install time, upgrade flag,
 * user source), kept as plain values for {@link com.cs.bd.ad.AdSdkApi}.
 */
public class ClientParams {

    public final String buyChannel;
    public final long installTime;
    public final boolean upgrade;
    public String useFrom;

    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.upgrade = upgrade;
    }

    public void setUseFrom(String useFrom) {
        this.useFrom = useFrom;
    }
}
