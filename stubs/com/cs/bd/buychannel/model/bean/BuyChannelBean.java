/*
 * Stand-in for the commerce buy-channel SDK: what it knows of the user's buy channel.
 */
package com.cs.bd.buychannel.model.bean;

public final class BuyChannelBean {

    /**
     * A user that came from no ad channel.
     */
    public static final int USER_TYPE_ORGANIC = 0;

    public final String buyChannel;
    public final int userType;

    public BuyChannelBean(String buyChannel, int userType) {
        this.buyChannel = buyChannel;
        this.userType = userType;
    }

    /**
     * Whether the user was bought through an ad channel.
     */
    public boolean a() {
        return userType != USER_TYPE_ORGANIC;
    }

    /**
     * The user type.
     */
    public int b() {
        return userType;
    }

    /**
     * The buy channel.
     */
    public String c() {
        return buyChannel;
    }
}
