/*
 * Stand-in for the commerce buy-channel SDK: the listener told when the buy channel is known or changes.
 */
package com.cs.bd.buychannel;

public interface BuyChannelListener {
    void onBuyChannelChanged();
}
