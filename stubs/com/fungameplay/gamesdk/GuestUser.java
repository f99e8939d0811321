/*
 * Stand-in for the publisher's game SDK: the user that a login gives.
 */
package com.fungameplay.gamesdk;

public final class GuestUser {
    public final String openId;

    public GuestUser(String openId) {
        this.openId = openId;
    }
}
