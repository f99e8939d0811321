/*
 * Parcelable twin of ConsumeParams with the same fields: writeToParcel writes them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A consume request carried over the binder, with the fields that ConsumeAction sends.
 */
public class ConsumeParamsParcel implements Parcelable {
    public long orderId;
    public String price;
    public int priceType;
    public String goodsId;
    public int goodsType;
    public String goodsName;
    public String description;
    public String extra;

    public ConsumeParamsParcel() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a Parcel carries no field names, so a
     * swapped pair silently shifts every later value.
     */
    protected ConsumeParamsParcel(Parcel in) {
        orderId = in.readLong();
        price = in.readString();
        priceType = in.readInt();
        goodsId = in.readString();
        goodsType = in.readInt();
        goodsName = in.readString();
        description = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeString(price);
        dest.writeInt(priceType);
        dest.writeString(goodsId);
        dest.writeInt(goodsType);
        dest.writeString(goodsName);
        dest.writeString(description);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The service stub uses this to rebuild the object on the receiving side of a consume call.
     */
    public static final Creator<ConsumeParamsParcel> CREATOR = new Creator<ConsumeParamsParcel>() {
        @Override
        public ConsumeParamsParcel createFromParcel(Parcel in) {
            return new ConsumeParamsParcel(in);
        }

        @Override
        public ConsumeParamsParcel[] newArray(int size) {
            return new ConsumeParamsParcel[size];
        }
    };
}
