/*
 * Lists ten scratch cards, each carrying four drawable ids: cover, icon, hit image and dark image.
 * getTabCategory, getDarkImgList and pick all depend on declaration order. Reordering the
 * constants therefore changes tab categories, the order of the dark image list, and which card
 * each index selects.
 */
package com.cs.bd.luckydog.core.db.lottery;

import com.cs.bd.luckydog.core.R;

import flow.frame.util.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public enum ScratchCard {

    /**
     * Declaration order fixes ordinal(): DOLLAR_250 is 0 and DOLLAR_10 is 9.
     */
    DOLLAR_250(R.drawable.scratc_card_1, R.drawable.icon_lottery_symbol_1, R.drawable.img_lottery_symbol_1, R.drawable.img_lottery_symbol_1_dark),
    TOKEN_15_000(R.drawable.scratc_card_2, R.drawable.icon_lottery_symbol_2, R.drawable.img_lottery_symbol_2, R.drawable.img_lottery_symbol_2_dark),
    TOKEN_5_000(R.drawable.scratc_card_3, R.drawable.icon_lottery_symbol_3, R.drawable.img_lottery_symbol_3, R.drawable.img_lottery_symbol_3_dark),
    DOLLAR_100(R.drawable.scratc_card_4, R.drawable.icon_lottery_symbol_4, R.drawable.img_lottery_symbol_4, R.drawable.img_lottery_symbol_4_dark),
    TOKEN_100_000(R.drawable.scratc_card_5, R.drawable.icon_lottery_symbol_5, R.drawable.img_lottery_symbol_5, R.drawable.img_lottery_symbol_5_dark),
    TOKEN_50_000(R.drawable.scratc_card_6, R.drawable.icon_lottery_symbol_6, R.drawable.img_lottery_symbol_6, R.drawable.img_lottery_symbol_6_dark),
    DOLLAR_50(R.drawable.scratc_card_7, R.drawable.icon_lottery_symbol_7, R.drawable.img_lottery_symbol_7, R.drawable.img_lottery_symbol_7_dark),
    TOKEN_180_000(R.drawable.scratc_card_8, R.drawable.icon_lottery_symbol_8, R.drawable.img_lottery_symbol_8, R.drawable.img_lottery_symbol_8_dark),
    DOLLAR_20(R.drawable.scratc_card_9, R.drawable.icon_lottery_symbol_9, R.drawable.img_lottery_symbol_9, R.drawable.img_lottery_symbol_9_dark),
    DOLLAR_10(R.drawable.scratc_card_10, R.drawable.icon_lottery_symbol_10, R.drawable.img_lottery_symbol_10, R.drawable.img_lottery_symbol_10_dark),
    ;

    public static final String TAG = "Lottery";

    public final int mCover;
    public final int mIcon;
    public final int mHitImg;
    public final int mDarkImg;
    public final String getTabCategory() {
        // The category is one-based. Example: DOLLAR_250 gives "1", TOKEN_5_000 gives "3" and
        // DOLLAR_10 gives "10".
        return String.valueOf(ordinal() + 1);
    }

    ScratchCard(int cover, int icon, int img, int darkImg) {
        mCover = cover;
        mIcon = icon;
        mHitImg = img;
        mDarkImg = darkImg;
    }

    public static List<Integer> getDarkImgList(){
        // A fresh list is built on each call, holding ten ids in values() order.
        List<Integer> result = new LinkedList<>();
        ScratchCard[] values = values();
        for (int i = 0; i < values.length; i++) {
            ScratchCard element = values[i];
            result.add(element.mDarkImg);
        }
        return result;
    }

    public static ScratchCard pick(int rn) {
        // rn is used directly as an index into values(). Example: 3 selects DOLLAR_100.
        return ArrayUtils.get(values(), rn);
    }
}
