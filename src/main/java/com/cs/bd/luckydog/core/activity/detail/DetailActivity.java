/*
 * Drives the detail screen: it loads the event groups and user info, shows reward ads that refresh
 * a scratch card, opens the raffle page and claims slot rewards. loadDetail(true) fetches events
 * from the server, may auto-open a scratch card once, and drops a slot cache that no longer
 * matches the server's group 5 event. loadDetail(false) only redraws from the last fetched data.
 * All display goes through the DetailView fun, and the resumed flag limits reward claiming to the
 * foreground. An ActionException with code 10001 triggers a fresh server load.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AdPoolActivity;
import com.cs.bd.luckydog.core.activity.raffle.RaffleLauncher;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.util.ToastHelper;
import com.cs.bd.luckydog.core.ad.AdPoolSource;
import com.cs.bd.luckydog.core.action.ActionException;
import com.cs.bd.luckydog.core.action.EventsAction;
import com.cs.bd.luckydog.core.action.SafeClaimAction;
import com.cs.bd.luckydog.core.action.UserInfoAction;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.db.lottery.ScratchCard;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.abtest.EarnConfig;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.PlayFinishListener;
import flow.frame.task.TaskExecutors;
import flow.frame.task.TaskListener;
import flow.frame.util.ArrayUtils;
import flow.frame.util.callback.ConfigHolder;

import java.util.concurrent.atomic.AtomicInteger;

public final class DetailActivity extends AdPoolActivity implements DetailContract {

    /**
     * Last event group received from the server; it is null until the first load succeeds and is
     * read by openRafflePage and loadDetail(false).
     */
    private EventGroup detailData;
    /**
     * True only between onResume and onPause; onRaffleResult ignores results while it is false.
     */
    private boolean resumed = false;
    /**
     * Sequence number reported with each finished slot claim, starting at 0.
     */
    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only creation fetches events from the server; resumes redraw from detailData.
        loadDetail(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from cached data without a request, or shows the empty state if no load has
        // succeeded yet.
        loadDetail(false);

        // User info is requested again on every resume, so the shown values are refreshed each
        // time the screen returns.
        reloadUserInfo();

        // Set after the loads are started; results arriving later still see it as true while the
        // screen stays in front.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    public void loadDetail(boolean doPreloadRaffle) {
        if (doPreloadRaffle) {
            runAction(new EventsAction(), new ConfigHolder<EventGroup>() {
                @Override
                public void onCall(EventGroup groupData) {
                    detailData = groupData;
                    // The once-only flag is cleared just before auto-opening, so the automatic
                    // scratch card opens at most once; if no pickable event exists the flag stays
                    // set and a later load tries again.
                    if (ConfigManager.getInstance(host.context).getCtrlConfig().isOnceAutoOpenLottery()) {
                        LuckyDogLogger.debug("DetailDataFun", "onCall: 从未自动打开过刮刮卡");
                        // 未进行过主动打开抽奖操作
                        LotteryEvent pickedEvent = ArrayUtils.getFirst(groupData.getPickableEvents());
                        if (pickedEvent != null) {
                            LuckyDogLogger.debug("DetailDataFun", "onCall: 主动发起刮刮卡打开操作，并设置标志位为已完成");
                            ConfigManager.getInstance(host.context).getCtrlConfig().clearOnceAutoOpenLottery();
                            // Comes after detailData is assigned, because openRafflePage reads the
                            // group 7 event from it.
                            openRafflePage(pickedEvent);
                        }else {
                            LuckyDogLogger.debug("DetailDataFun", "onCall: 尝试自动打开刮刮卡但是无法从服务器获取到刮刮卡数据");
                        }
                    }
                    getFun(DetailView.class).showEvents(groupData);
                    SlotHelper slotHelper = SlotHelper.getInstance(host.context);
                    LotteryEvent group5Event = null;
                    if (null != groupData) {
                        group5Event = groupData.getGroup5Event();
                    }
                    LotteryEvent group5EventFromCache = null;
                    LotteryResult cache = slotHelper.slotStore.getResult();
                    if (null != cache) {
                        group5EventFromCache = cache.getFirstEvent();
                    }
                    // When both the server and the cached slot result have a group 5 event and
                    // their ids differ, for example server id 8 against cached id 5, the provider
                    // cache is nulled and the stored result consumed so stale slot data is not
                    // reused. If either side is missing, nothing is cleared.
                    if (null != group5Event && null != group5EventFromCache && group5Event.id != group5EventFromCache.id) {
                        slotHelper.provider.slotCache.value = null;
                        slotHelper.slotStore.consume();
                        LuckyDogLogger.debug("SlotHelper", "refreshIf: 老虎机缓存和详情页的老虎机不再一致，强制刷新");
                    }
                }
            }, null);
        } else if (null != detailData) {
            // No request here: the last server data is reused.
            getFun(DetailView.class).showEvents(detailData);
        } else {
            getFun(DetailView.class).showEmpty();
        }
    }

    public void reloadUserInfo() {
        // Clears the shown user info first, so old values are not displayed while the request
        // runs.
        getFun(DetailView.class).showUserInfo(null);
        runAction(new UserInfoAction(), new ConfigHolder<UserInfo>() {
            @Override
            public void onCall(UserInfo resp) {
                getFun(DetailView.class).showUserInfo(resp);
            }
        });
    }

    @Override
    public void showRewardAd(final int position, final LotteryEvent event) {
        // Without a ready ad nothing is played, and the user gets a loading tip toast instead.
        final AdPoolSource adSource = getAdPool().getReadyAd();
        if (null != adSource) {
            // The event's current timestamp keys the refresh records, so counts are kept per
            // category timestamp and per picker.
            final long categoryEventId = event.getCurrentTimestamp();
            final ScratchCard picker = event.getPicker();
            PlayFinishListener listener = new PlayFinishListener() {
                @Override
                public void onAdClosed(AdRequester requester) {
                    super.onAdClosed(requester);
                    // Only a fully watched ad counts: the event's last lottery time is reset to
                    // -1, the refresh count is increased and the view refreshes that position.
                    if (finished) {
                        LuckyDogLogger.debug("DetailDataFun", "onAdClosed: 展示完成视频并关闭，开始刷新奖券");
                        ConfigManager.getInstance(host.context).getCtrlConfig().setLotteryLastTime(event.id, -1L);
                        EarnConfig earnConfig = ConfigManager.getInstance(host.context).getEarnConfig();
                        SparseIntArray scratchPickCounts = earnConfig.getLotteryRefreshRecords(categoryEventId);
                        // SparseIntArray.get yields 0 for a missing key, so the first refresh for
                        // a picker stores 1, and a picker at 2 becomes 3.
                        int times = scratchPickCounts.get(picker.ordinal()) + 1;
                        scratchPickCounts.put(picker.ordinal(), times);
                        earnConfig.saveLotteryRefreshRecords(categoryEventId, scratchPickCounts);
                        getFun(DetailView.class).onEventRefreshed(position);
                    } else {
                        LuckyDogLogger.debug("DetailDataFun", "onAdClosed: 视频未播放完毕广告关闭");
                    }
                    // The ad source is reset whether or not the video was finished.
                    adSource.reset();
                }
            };
            adSource.bindToLifecycle(this).addListener(listener);
            adSource.showAd(host.activity);
            StatisticsReporter.reportInfoAdSuccess(host.context, "2", adSource.getSourceId());
            StatisticsReporter.reportLuckySubIn(host.context, ConfigManager.getInstance(host.context).getCtrlConfig().getToken());
            // The stored count is read before the ad is watched, so reporting it plus one gives
            // the number this refresh would make; for example, 2 stored reports 3.
            int times = ConfigManager.getInstance(host.context).getEarnConfig().getLotteryRefreshRecords(categoryEventId).get(picker.ordinal());
            StatisticsReporter.reportRefreshAction(host.context, picker.getTabCategory(), times + 1);
        } else {
            LuckyDogLogger.debug("DetailDataFun", "onAdClosed: 广告展示失败");
            ToastHelper.getInstance().show(R.string.luckydog_ad_loading_tips);
            StatisticsReporter.reportInfoAdFail(host.context, "2");
        }
    }

    @Override
    public AdPoolSource getAdController() {
        return getAdPool().getReadyAd();
    }

    @Override
    public void openRafflePage(final LotteryEvent event) {
        // The raffle needs the group 7 event from the last server data; without it an error toast
        // is shown and nothing loads.
        final LotteryEvent target = detailData != null ? detailData.getGroup7Event() : null;
        if (null == target) {
            LuckyDogLogger.debug("DetailDataFun", "openPage: 未从服务器获取到小刮刮卡");
            ToastHelper.getInstance().show(R.string.luckydog_requester_err);
            return;
        }
        LotteryHelper lotteryHelper = LotteryHelper.getInstance(host.context);
        // The cache key joins both ids, for example event 12 with target 34 gives 12_34, so each
        // pairing is cached separately.
        String key = event.id + "_" + target.id;
        lotteryHelper.cache.get(null, key).createTask().toAsyncLoader(TaskExecutors.background())
                .bindLifecycle(host)
                .withLoading(getFun(DetailView.class).getLoading())
                .addListener(new TaskListener<LotteryResult>() {
                    @Override
                    public void onSuccess(final LotteryResult result) {
                        super.onSuccess(result);
                        // A null result and a failed launch both end in the same error toast.
                        if (null == result || !RaffleLauncher.start(host.activity, event, target, result)) {
                            ToastHelper.getInstance().show(R.string.luckydog_requester_err);
                        }
                    }
                })
                .start();
    }

    @Override
    public void fetchRaffle() {
        SlotHelper.getInstance(host.context).slotStore.createTask().toAsyncLoader(TaskExecutors.background())
                .bindLifecycle(host)
                .withLoading(getFun(DetailView.class).getLoading())
                .addListener(new TaskListener<LotteryResult>() {
                    @Override
                    public void onSuccess(final LotteryResult resp) {
                        super.onSuccess(resp);
                        LuckyDogLogger.debug("DetailDataFun", "RaffileRespOnSuccess: 获取到的 RaffleResp = " + resp);
                        if (null != resp) {
                            // A result arriving after the activity started finishing is dropped.
                            if (!host.activity.isFinishing()) {
                                getFun(DetailView.class).showRaffle(resp);
                            }
                        } else {
                            // With no slot result the view offers a retry, and retrying reloads
                            // user info.
                            getFun(DetailView.class).showRaffleRetry(new ConfigHolder<Void>() {
                                @Override
                                public void onCall(Void input) {
                                    reloadUserInfo();
                                }
                            });
                        }
                    }
                })
                .start();
    }

    @Override
    public void onRaffleResult(final LotteryResult result) {
        // Claiming only happens while the activity is resumed and not finishing; otherwise the
        // result is dropped without a claim.
        if (null != host.activity
                && !host.activity.isFinishing() && resumed) {
            runAction(new SafeClaimAction(result), new ConfigHolder<CashPointInfo>() {
                @Override
                public void onCall(CashPointInfo info) {
                    ConfigManager.getInstance(host.context).getCtrlConfig().incrementSlotAllCount();
                    //预加载一次老虎机
                    SlotHelper.getInstance(host.context).slotStore.consume();
                    LotteryHelper.getInstance(host.context).clearCache();
                    SlotHelper.getInstance(host.context).slotStore.createTask();
                    StatisticsReporter.reportSlotFinished(host.context, null, String.valueOf(counter.getAndIncrement()), "2", String.valueOf(ConfigManager.getInstance(host.context).getCtrlConfig().getSlotAllCount()));
                    SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(host, "1");
                    // When the claim response is enabled, the dialog shows the result with all
                    // token values set to the returned point; otherwise it shows the original
                    // result.
                    dialog.setResult(info.enabled ? result.withTokenValueAll(info.point) : result);
                    dialog.show();
                    // The screen then redraws from cached events and requests user info again.
                    loadDetail(false);
                    reloadUserInfo();
                }

            }, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Only an ActionException with error code 10001 reloads events from the server; every
        // other error goes through the base handling alone.
        if (e instanceof ActionException && 10001 == ((ActionException) e).mErr) {
            loadDetail(true);
        }
    }
}
