/*
 * Turns UI and ad events into StatData records and passes them to the inherited statistic method.
 * Each report method except reportStatData goes through buildEvent, which fixes the function id,
 * takes the given option code and stamps the SDK version as aId. Each method then sets only the
 * optional fields its event uses. Many events record in remark where the pages were opened from,
 * via resolveSourceType.
 */
package com.cs.bd.luckydog.core.statistics;

import android.content.Context;

import com.cs.bd.luckydog.core.LuckyDogSdk;

public final class StatisticsReporter extends StatisticsBase {

    /**
     * popup_a000 fills the sender and the source type in remark; tab category and position stay
     * unset.
     */
    public static void reportPopupAction(Context context, String sender) {
        StatData statData = buildEvent(context, "popup_a000")
                .setSender(sender)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * Unlike popup_close, this event records no source type in remark.
     */
    public static void reportPopupToast(Context context, String sender, String tabCategory) {
        StatData statData = buildEvent(context, "popup_toast")
                .setSender(sender)
                .setTabCategory(tabCategory)
                .build();
        statistic(statData);
    }

    /**
     * slot_f000 has no remark, unlike slot_fin, which records the source type.
     */
    public static void reportSlotFinish(Context context, String sender) {
        StatData statData = buildEvent(context, "slot_f000")
                .setSender(sender)
                .build();
        statistic(statData);
    }

    /**
     * slot_close sets sender, tab and position, but no source-type remark.
     */
    public static void reportSlotClose(Context context, String sender, String tabCategory, String position) {
        StatData statData = buildEvent(context, "slot_close")
                .setSender(sender)
                .setTabCategory(tabCategory)
                .setPosition(position)
                .build();
        statistic(statData);
    }

    /**
     * home_a000 carries sender and tab only.
     */
    public static void reportHomeAction(Context context, String sender, String tabCategory) {
        StatData statData = buildEvent(context, "home_a000")
                .setSender(sender)
                .setTabCategory(tabCategory)
                .build();
        statistic(statData);
    }

    public static void reportPopupRewardAction(Context context, String sender) {
        StatData statData = buildEvent(context, "popup_reward_a000")
                .setSender(sender)
                .build();
        statistic(statData);
    }

    /**
     * position may be null, as reportPopupCloseSimple passes it.
     */
    public static void reportPopupClose(
            Context context, String sender, String tabCategory, String position) {
        StatData statData = buildEvent(context, "popup_close")
                .setSender(sender)
                .setTabCategory(tabCategory)
                .setPosition(position)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * slot_fin fills all five descriptive fields: sender, tab, position, associated object and the
     * source-type remark.
     */
    public static void reportSlotFinished(
            Context context, String sender, String tabCategory, String position, String associatedObj) {
        StatData statData = buildEvent(context, "slot_fin")
                .setSender(sender)
                .setTabCategory(tabCategory)
                .setPosition(position)
                .setAssociatedObj(associatedObj)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * popup_f000 mirrors popup_a000: sender plus the source type.
     */
    public static void reportPopupFinish(Context context, String sender) {
        StatData statData = buildEvent(context, "popup_f000")
                .setSender(sender)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportGotoInfo(Context context, String sender) {
        StatData statData = buildEvent(context, "gotoinfo")
                .setSender(sender)
                .build();
        statistic(statData);
    }

    /**
     * sender may be null, as reportSlotActionSimple passes it.
     */
    public static void reportSlotAction(Context context, String sender, String position) {
        StatData statData = buildEvent(context, "slot_a000")
                .setSender(sender)
                .setPosition(position)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * Sends the same popup_close event with position left null.
     */
    public static void reportPopupCloseSimple(Context context, String sender, String tabCategory) {
        reportPopupClose(context, sender, tabCategory, null);
    }

    /**
     * funId goes into associatedObj as text, for example 5 becomes "5"; StatData.funId keeps the
     * fixed value from buildEvent.
     */
    public static void reportPopupAdSuccess(Context context, String sender, int funId) {
        StatData statData = buildEvent(context, "popup_ad_f000_sus")
                .setAssociatedObj(String.valueOf(funId))
                .setRemark(resolveSourceType())
                .setSender(sender)
                .build();
        statistic(statData);
    }

    public static void reportPopupAdFail(Context context, String sender) {
        StatData statData = buildEvent(context, "popup_ad_f000_fail")
                .setSender(sender)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * Sends the same slot_a000 event with sender null.
     */
    public static void reportSlotActionSimple(Context context, String position) {
        reportSlotAction(context, null, position);
    }

    public static void reportPopupReward(Context context, String sender) {
        StatData statData = buildEvent(context, "popup_reward")
                .setSender(sender)
                .build();
        statistic(statData);
    }

    /**
     * ad_load carries only the ad id in associatedObj; sender and remark stay unset.
     */
    public static void reportAdLoad(Context context, int funId) {
        StatData statData = buildEvent(context, "ad_load")
                .setAssociatedObj(String.valueOf(funId))
                .build();
        statistic(statData);
    }

    /**
     * tabCategory is fixed to "2" for every ad request success.
     */
    public static void reportAdRequestSuccess(Context context, String sender, int funId) {
        StatData statData = buildEvent(context, "ad_request_sus")
                .setSender(sender)
                .setAssociatedObj(String.valueOf(funId))
                .setTabCategory("2")
                .build();
        statistic(statData);
    }

    /**
     * info_inter_f000 carries only the source-type remark.
     */
    public static void reportInfoInterstitial(Context context) {
        StatData statData = buildEvent(context, "info_inter_f000")
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * The int position is sent as text; for example 4 becomes "4".
     */
    public static void reportRefreshAction(Context context, String tabCategory, int position) {
        StatData statData = buildEvent(context, "refresh_a000")
                .setTabCategory(tabCategory)
                .setPosition(String.valueOf(position))
                .build();
        statistic(statData);
    }

    /**
     * token_enter, cash_enter and info_back carry no fields beyond those set by buildEvent.
     */
    public static void reportTokenEnter(Context context) {
        StatData statData = buildEvent(context, "token_enter")
                .build();
        statistic(statData);
    }

    public static void reportCashEnter(Context context) {
        StatData statData = buildEvent(context, "cash_enter")
                .build();
        statistic(statData);
    }

    /**
     * The int is sent as text in associatedObj, together with the tab and the source type.
     */
    public static void reportInfoAdSuccess(
            Context context, String tabCategory, int associatedObj) {
        StatData statData = buildEvent(context, "info_ad_f000_sus")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .setAssociatedObj(String.valueOf(associatedObj))
                .build();
        statistic(statData);
    }

    public static void reportInfoAdFail(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "info_ad_f000_fail")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportInfoBack(Context context) {
        StatData statData = buildEvent(context, "info_back")
                .build();
        statistic(statData);
    }

    /**
     * The scratcher events below all carry tabCategory and the source-type remark; only wipe and
     * up also carry a position.
     */
    public static void reportScratcherFinish(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "scratcher_f000")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherWipe(Context context, String tabCategory, String position) {
        StatData statData = buildEvent(context, "scratcher_wipe")
                .setTabCategory(tabCategory)
                .setPosition(position)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherUp(Context context, String tabCategory, String position) {
        StatData statData = buildEvent(context, "scratcher_up")
                .setTabCategory(tabCategory)
                .setPosition(position)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherDown(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "scratcher_down")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherPopup(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "scratcher_popup")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherBack(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "scratcher_back")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    public static void reportScratcherContinue(Context context, String tabCategory) {
        StatData statData = buildEvent(context, "scratcher_conti")
                .setTabCategory(tabCategory)
                .setRemark(resolveSourceType())
                .build();
        statistic(statData);
    }

    /**
     * redeem_inter_f000 carries nothing beyond the buildEvent defaults and has no source-type
     * remark, unlike info_inter_f000.
     */
    public static void reportRedeemInterstitial(Context context) {
        StatData statData = buildEvent(context, "redeem_inter_f000")
                .build();
        statistic(statData);
    }

    /**
     * gift_f000 and the gift, redeem-action, redeem-info and submit events below carry only a
     * position, with no sender, tab or remark.
     */
    public static void reportGiftFinish(Context context, String position) {
        StatData statData = buildEvent(context, "gift_f000")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    public static void reportGiftAction(Context context, String position) {
        StatData statData = buildEvent(context, "gift_a000")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    public static void reportGiftInfoFinish(Context context, String position) {
        StatData statData = buildEvent(context, "gift_info_f000")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    public static void reportRedeemAction(Context context, String position) {
        StatData statData = buildEvent(context, "redeem_a000")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    /**
     * cashout, cashout_a000 and retry_a000 carry no fields beyond those set by buildEvent.
     */
    public static void reportCashout(Context context) {
        StatData statData = buildEvent(context, "cashout")
                .build();
        statistic(statData);
    }

    public static void reportCashoutAction(Context context) {
        StatData statData = buildEvent(context, "cashout_a000")
                .build();
        statistic(statData);
    }

    public static void reportRedeemInfo(Context context, String position) {
        StatData statData = buildEvent(context, "redeem_info")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    public static void reportSubmitAction(Context context, String position) {
        StatData statData = buildEvent(context, "submit_a000")
                .setPosition(position)
                .build();
        statistic(statData);
    }

    public static void reportRetryAction(Context context) {
        StatData statData = buildEvent(context, "retry_a000")
                .build();
        statistic(statData);
    }

    /**
     * 应用于报告一些自定义事件
     *
     * @param statData 统计数据对象
     */
    public static void reportStatData(StatData statData) {
        // The caller's StatData is sent as it is; if its builder was made directly, aId is not set
        // and the function id is whatever the caller passed.
        statistic(statData);
    }

    /**
     * sender is placed in remark, not in the sender field, and no source type is recorded.
     */
    public static void reportLuckySubIn(Context context, String sender) {
        StatData statData = buildEvent(context, "luckysub_in")
                .setRemark(sender)
                .build();
        statistic(statData);
    }

    /**
     * Every event built here uses function id 1781 and the SDK version as aId; callers then add
     * their own fields.
     */
    private static StatData.StatDataBuilder buildEvent(Context context, String optionCode) {
        StatData.StatDataBuilder builder = new StatData.StatDataBuilder(context,
                1781, optionCode);

        LuckyDogSdk.getInstance();
        builder.setAId(LuckyDogSdk.getVersion());

        return builder;
    }

    private static final String VALUE_ONE = "0";
    private static final String VALUE_TWO = "1";

    /**
     * Returns "2" when the pages were opened from the info flow and "1" otherwise.
     */
    private static String resolveSourceType() {
        return LuckyDogSdk.getInstance().fromInfoFlow ? "2" : "1";
    }
}
