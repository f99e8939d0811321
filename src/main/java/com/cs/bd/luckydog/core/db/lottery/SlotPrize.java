/*
 * Maps an award to a slot-machine outcome and produces the three reel images to show. pick sorts
 * awards into one of four constants by type, and for tokens by the parsed amount. getHitImgs
 * copies three-image prizes as they are. For two-image prizes it adds a random third image that
 * differs from them, then shuffles the reels.
 */
package com.cs.bd.luckydog.core.db.lottery;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.model.Award;
import com.cs.bd.luckydog.core.model.BaseAward;

import flow.frame.util.ArrayUtils;
import flow.frame.util.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public enum SlotPrize {

    CASH(Award.TYPE_COIN, new int[]{R.drawable.lucky_money, R.drawable.lucky_money, R.drawable.lucky_money}),
    /**
     * Only two images are given, so just two reels match and getHitImgs fills the third.
     */
    TOKEN_LESS(Award.TYPE_TOKEN, new int[]{R.drawable.lucky_coin, R.drawable.lucky_coin}),
    TOKEN_7_777(Award.TYPE_TOKEN, new int[]{R.drawable.lucky_7, R.drawable.lucky_7, R.drawable.lucky_7}),
    TOKEN_MORE(Award.TYPE_TOKEN, new int[]{R.drawable.lucky_coin, R.drawable.lucky_coin, R.drawable.lucky_coin}),
    ;

    public static final String TAG = "Slot";
    public static final int[] SLOT_IMGS = new int[]{R.drawable.lucky_money, R.drawable.lucky_coin, R.drawable.lucky_7, R.drawable.lucky_treasure_chest, R.drawable.lucky_cherry};

    public final int mValType;
    private final int[] mHitImgs;

    /**
     * 返回3个元素的数组，保证每个拉杆都有1个要命中的图案
     */
    public final int[] getHitImgs() {
        int[] images;
        if (mHitImgs.length == 3) {
            // The array is cloned so the shuffle below does not reorder the constant's own stored
            // images.
            images = mHitImgs.clone();
        } else if (mHitImgs.length == 2) {
            if (mHitImgs[0] != mHitImgs[1])
                throw new IllegalStateException("当老虎机命中图案只有两个时，这两个必须一致");

            images = new int[3];
            images[0] = mHitImgs[0];
            images[1] = mHitImgs[0];
            int size = SLOT_IMGS.length;
            // The hit image is excluded so the third reel never completes the match. Example: for
            // lucky_coin the pick comes from money, 7, chest and cherry.
            List<Integer> others = new ArrayList<>(size - 1);
            for (int i = 0; i < size; i++) {
                if (SLOT_IMGS[i] != mHitImgs[0])
                    others.add(SLOT_IMGS[i]);
            }
            images[2] = RandomUtils.pick(others);

        } else {
            throw new IllegalStateException("数组长度异常");
        }
        // After shuffling, the two matching reels may sit in any positions.
        RandomUtils.shuffle(images);
        return images;
    }

    SlotPrize(int type, int[] hitImgs) {
        mValType = type;
        mHitImgs = hitImgs;
    }

    public final int getValType() {
        return mValType;
    }

    public static SlotPrize pick(BaseAward award) {
        if (award.getType() == Award.TYPE_COIN)
            return CASH;
        else if (award.getType() == Award.TYPE_TOKEN) {
            // If the content cannot be parsed, the value is -1, which passes none of the token
            // tests and ends at null.
            long tokens = ArrayUtils.parseLong(award.getContent(), -1L);
            // Example: 2999 gives TOKEN_LESS. 7777 gives TOKEN_7_777 because it is tested before
            // the broader 3000-or-more branch. 3000 gives TOKEN_MORE. 0 gives null.
            if (0 < tokens && tokens < 3000L)
                return TOKEN_LESS;
            else if (tokens == 7777L)
                return TOKEN_7_777;
            else if (tokens >= 3000L)
                return TOKEN_MORE;
        }
        // Awards that are neither coin nor token also return null, so callers must handle a
        // missing prize.
        return null;
    }
}
