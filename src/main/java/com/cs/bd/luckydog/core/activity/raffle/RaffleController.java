/*
 * Runs one scratch-card round. onCreate reads the lottery, the lottery result and a bonus award
 * from JSON intent extras, then hands the UI a randomised six-image grid. When both cards are
 * scratched, the UI calls startRaffle, which runs a SafeClaimAction and has two outcomes. On
 * success it clears cached lottery state, shows a RaffleDialog with the awards and broadcasts the
 * reward. On error codes 10010 and 10014 it clears the cache, shows a toast and closes the page.
 * The dialog's continue button either plays a ready pooled ad and finishes when the ad closes, or
 * records the lottery time and finishes at once.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AdPoolActivity;
import com.cs.bd.luckydog.core.activity.slot.util.ToastHelper;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.ad.AdPoolSource;
import com.cs.bd.luckydog.core.db.lottery.ScratchCard;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.action.ActionException;
import com.cs.bd.luckydog.core.action.SafeClaimAction;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.PlayFinishListener;
import flow.frame.util.ArrayUtils;
import flow.frame.util.RandomUtils;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.util.callback.Func;

import java.util.List;

/**
 * 刮卡模块
 */
public final class RaffleController extends AdPoolActivity implements RaffleActions {

    // 保存的数据
    private LotteryEvent lottery;
    /**
     * Source of the main award and of the reward broadcast; the same object is passed to
     * SafeClaimAction.
     */
    private LotteryResult raffleResponse;
    /**
     * Null means this card is a losing card; buildViewData and the result dialog both branch on
     * it.
     */
    private ScratchAward mainAward;
    private ScratchAward bonusAward;

    // 界面数据
    private RaffleViewData viewData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = host.activity.getIntent();

        // 获取数据
        lottery = LotteryEvent.fromJson(intent.getStringExtra("lottery"));
        raffleResponse = LotteryResult.fromJson(intent.getStringExtra("raffle_response"));
        // Looked up by lottery id in the result; a null return is allowed and makes the card a
        // loser.
        mainAward = raffleResponse.getAwardByLotteryId(lottery.id);
        bonusAward = ScratchAward.fromJson(intent.getStringExtra("bonus_award"));

        // 检测
        if (lottery == null || raffleResponse == null || bonusAward == null) {
            throw new IllegalStateException("Data exception");
        }

        // 显示
        getFun(RaffleUi.class).showRaffle(
                lottery,
                buildViewData()
        );
    }

    @Override
    public final LotteryEvent getLottery() {
        return lottery;
    }

    private RaffleViewData buildViewData() {
        // Built once and cached, so the random dark images and shuffle order stay fixed for the
        // life of this controller.
        if (viewData == null) {
            ScratchCard picker = lottery.getPicker();
            int icon = picker.mIcon;
            Integer hitImg = picker.mHitImg;
            // The list is modified below, so it must be mutable and hold at least three entries:
            // the picker's own dark image plus two more to draw.
            List<Integer> darkImgList = ScratchCard.getDarkImgList();
            // Passing an Integer object makes List.remove remove by value rather than by index, so
            // the picker's own dark image can never be drawn as a filler.
            darkImgList.remove(Integer.valueOf(picker.mDarkImg));
            final int REMAIN_TIMES = 2;
            Integer[] darkImgs = new Integer[REMAIN_TIMES];
            for (int i = 0; i < REMAIN_TIMES; i++) {
                // Removing each drawn entry keeps the two filler images distinct.
                darkImgs[i] = darkImgList.remove(RandomUtils.randomIndex(darkImgList.size()));
            }

            int images[] = new int[6];
            // A winning grid is three hit images, two of filler A and one of filler B. Only the
            // hit image reaches three, so it reads as a win.
            if (mainAward != null) {
                images[0] = hitImg;
                images[1] = hitImg;
                images[2] = hitImg;
                images[3] = darkImgs[0];
                images[4] = darkImgs[0];
                images[5] = darkImgs[1];
            } else {
                images[0] = hitImg;
                images[1] = hitImg;
                images[2] = darkImgs[0];
                images[3] = darkImgs[0];
                images[4] = darkImgs[1];
                images[5] = darkImgs[1];
            }
            // Shuffling spreads the fixed counts over random cells; it does not change how many
            // times each image appears.
            RandomUtils.shuffle(images);

            viewData = new RaffleViewData(mainAward, icon, images, bonusAward);
        }

        return viewData;
    }

    @Override
    public final void startRaffle() {
        // The fields are copied into final locals so the anonymous callbacks below capture the
        // values as they were when scratching finished.
        final LotteryResult raffleResponse = this.raffleResponse;
        final LotteryEvent lottery = this.lottery;
        final ScratchAward mainAward = this.mainAward;
        final ScratchAward bonusAward = this.bonusAward;

        // The second argument is "1" when the lottery is pickable and "2" otherwise.
        StatisticsReporter.reportScratcherUp(host.context, lottery.getPicker().getTabCategory(), lottery.isPickable() ? "1" : "2");
        StatisticsReporter.reportScratcherDown(host.context, lottery.getPicker().getTabCategory());

        runAction(
                new SafeClaimAction(raffleResponse),
                new ConfigHolder<CashPointInfo>() {
                    @Override
                    public final void onCall(CashPointInfo info) {
                        // 清除抽奖信息
                        SlotHelper.getInstance(host.context).slotStore.consume();
                        // Runs only after a successful claim, so the cached lottery data can no
                        // longer be shown again as an unclaimed round.
                        LotteryHelper.getInstance(host.context).clearCache();
                        SlotHelper.getInstance(host.context).slotStore.consume();

                        final RaffleDialog dialog = new RaffleDialog(host);
                        final int id = lottery.id;
                        // Captured here because it is written as the lottery's last time if the
                        // continue button finds no ad to play.
                        final long timestamp = lottery.getCurrentTimestamp();
                        LuckyDogLogger.info("RaffleDataFun",
                                "complete: 刮卡结束；活动Id：", id,
                                ", 刮卡结束时间：", timestamp);
                        // 计算奖励数量
                        if (info.enabled) {
                            // When info.enabled is set, both awards are shown with info.point as
                            // their token value; otherwise they are shown as received. A losing
                            // card has no main award and stays without one.
                            dialog.setAwards(mainAward != null ? mainAward.withTokenValue(info.point) : null, bonusAward.withTokenValue(info.point));
                        } else {
                            dialog.setAwards(mainAward, bonusAward);
                        }
                        dialog.setContinueListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the ad or the finish, so it is never
                                // left over the next screen.
                                dialog.dismiss();

                                StatisticsReporter.reportScratcherContinue(host.context, String.valueOf(lottery.sequence));

                                // getReadyAd marks the chosen requester used before returning
                                // it.
                                final AdPoolSource adSource = getAdPool().getReadyAd();
                                if (adSource != null) {
                                    // 存在可播放广告
                                    adSource.bindToLifecycle(RaffleController.this).addListener(new PlayFinishListener() {
                                        @Override
                                        public void onAdClosed(AdRequester requester) {
                                            super.onAdClosed(requester);

                                            // 结束本页面
                                            host.activity.finish();
                                            adSource.reset();
                                        }
                                    });

                                    StatisticsReporter.reportInfoAdSuccess(host.context, "2", adSource.getSourceId());
                                    StatisticsReporter.reportLuckySubIn(host.context, ConfigManager.getInstance(host.context).getCtrlConfig().getToken());

                                    // 播放广告
                                    adSource.showAd(host.activity);
                                } else {
                                    StatisticsReporter.reportInfoAdFail(host.context, "2");
                                }

                                // The last lottery time is written only on this no-ad path,
                                // followed by an immediate finish; the ad path finishes from
                                // onAdClosed instead.
                                if (adSource == null) {
                                    ConfigManager.getInstance(host.context).getCtrlConfig().setLotteryLastTime(id, timestamp);
                                    host.activity.finish();
                                }
                            }
                        });
                        dialog.show();

                        StatisticsReporter.reportScratcherPopup(host.context, lottery.getPicker().getTabCategory());

                        // 广播奖励
                        RewardBroadcastReceiver.send(host.context, raffleResponse.getFirstAward(), 3);
                    }
                },
                new Func<Throwable, Boolean>() {
                    @Override
                    public final Boolean call(Throwable error) {
                        // Only these two error codes are handled here: cache cleared, toast shown,
                        // page closed, and true returned. Every other error returns null.
                        if (ActionException.isErr(error, 10010)
                                || ActionException.isErr(error, 10014)
                                ) {
                            // 清除缓存
                            LotteryHelper.getInstance(host.context).clearCache();
                            // Toast
                            ToastHelper.getInstance().show(R.string.luckydog_requester_err);
                            // 销毁刮卡页面
                            host.activity.finish();
                            return true;
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * 取第一个可用且已就绪的广告源，没有则返回 null
     */
    private AdPoolSource pickReadySource() {
        // The loop scans the pool in list order and takes the first source that is both enabled
        // and ready. It clears that source's requester before returning it. If no source
        // qualifies, it calls prepareAll on the pool and returns null.
        AdPool adPool = getAdPool();
        int size = ArrayUtils.size(adPool.mAdPools);
        for (int i = 0; i < size; i++) {
            AdPoolSource source = adPool.mAdPools.get(i);
            if (source.isEnabled() && source.isReady()) {
                source.getRequester().clear();
                return source;
            }
        }
        adPool.prepareAll();
        return null;
    }

}
