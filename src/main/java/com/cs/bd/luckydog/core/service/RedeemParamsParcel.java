/*
 * Parcelable twin of RedeemParams with the same fields: writeToParcel writes them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A redeem request carried over the binder, with the fields that RedeemActionV2 sends.
 */
public class RedeemParamsParcel implements Parcelable {
    public int goodsId;
    public String remark;
    public int costType;
    public String nickName;
    public String email;
    public int gender;
    public String country;
    public String payAccount;
    public int payAccountType;
    public List<String> redeemImages;

    public RedeemParamsParcel() {
    }

    /**
     * Reads must mirror writeToParcel's order exactly, since a Parcel carries no field names; a
     * swapped pair of ints would silently trade values.
     */
    protected RedeemParamsParcel(Parcel in) {
        goodsId = in.readInt();
        remark = in.readString();
        costType = in.readInt();
        nickName = in.readString();
        email = in.readString();
        gender = in.readInt();
        country = in.readString();
        payAccount = in.readString();
        payAccountType = in.readInt();
        // A null list was written as a negative length and comes back null; otherwise a new
        // ArrayList holds the strings.
        redeemImages = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        dest.writeString(remark);
        dest.writeInt(costType);
        dest.writeString(nickName);
        dest.writeString(email);
        dest.writeInt(gender);
        dest.writeString(country);
        dest.writeString(payAccount);
        dest.writeInt(payAccountType);
        dest.writeStringList(redeemImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The service stub uses this to rebuild the object on the receiving side of a redeem call.
     */
    public static final Creator<RedeemParamsParcel> CREATOR = new Creator<RedeemParamsParcel>() {
        @Override
        public RedeemParamsParcel createFromParcel(Parcel in) {
            return new RedeemParamsParcel(in);
        }

        @Override
        public RedeemParamsParcel[] newArray(int size) {
            return new RedeemParamsParcel[size];
        }
    };
}
