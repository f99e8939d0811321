/*
 * Receives calls from the Unity game and answers them in three ways. The void event methods post a
 * Runnable to the main looper, which passes the event to every registered UnityEventListener. The
 * getters answer at once from preferences, ad state, device data or UnityEventHelper. The
 * lucky-dog methods start background tasks or services, and their results arrive later through
 * callbacks. The listener map is the shared state: registration fills it, and each posted event
 * reads it only when it runs, so a listener registered after an event is posted but before it runs
 * still receives it. Replies to Unity go out through sendResponseToUnity to the PlatformToUnity
 * object.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication;
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper;
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils;
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.StatisticReporter;
import com.zaldetec.hexapuzzle.bountypuzzle.track.ViewOpenTracker;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.model.bean.BuyChannelBean;
import com.cs.bd.luckydog.core.LaunchEventTask;
import com.cs.bd.luckydog.core.LuckyDogManager;
import com.cs.bd.luckydog.core.MidValueCallback;
import com.cs.bd.luckydog.core.MidValueTask;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.UserInfoCallback;
import com.cs.bd.luckydog.core.UserInfoTask;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.zaldetec.hexapuzzle.bountypuzzle.ads.AdManager;
import com.fungameplay.gamesdk.common.common.Machine;
import com.unity3d.player.UnityPlayer;

import flow.frame.task.AsyncLoader;
import flow.frame.task.TaskExecutors;
import flow.frame.util.callback.ConfigHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityEventHandler implements UnityEventBridge {
    public static final String TAG = "UnityEventHandler";

    /**
     * Keyed by tag, so registering again with the same tag replaces the earlier listener. The map
     * stays null until the first valid registration, which is why every reader checks for null
     * first. Listeners are visited in HashMap order, not in the order they were registered.
     */
    private HashMap<String, UnityEventListener> mObservers;

    /**
     * Taken once in the constructor and reused by every getter and posted task, so all of them see
     * the same context.
     */
    public Context mContext;

    /**
     * Bound to the main looper, so each posted Runnable runs on the main thread whichever thread
     * Unity calls from. Runnables posted through it run in the order they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UnityEventHandler() {
        mContext = GameApplication.Companion.requireAppContext();
    }

    private static UnityEventHandler sInstance = null;

    /**
     * Creates the shared instance lazily under the class lock, so two threads cannot each create
     * one. The constructor is public, so other instances can still be made, and each of those has
     * its own listener map.
     */
    public static UnityEventHandler getInstance() {
        synchronized (UnityEventHandler.class) {
            if (sInstance == null) {
                sInstance = new UnityEventHandler();
            }
            return sInstance;
        }
    }

    /**
     * Does nothing for a null listener or a null or empty tag, so such a call never creates the
     * map.
     */
    public void registerObserver(String tag, UnityEventListener listener) {
        if (listener == null || TextUtils.isEmpty(tag)) {
            return;
        }
        if (mObservers == null) {
            mObservers = new HashMap<String, UnityEventListener>();
        }
        try {
            mObservers.put(tag, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the tag is non-empty, the map exists and a listener was actually
     * stored under that tag. For example, removing the same tag twice gives true and then false.
     */
    public boolean unRegisterObserver(String tag) {
        if (!TextUtils.isEmpty(tag) && mObservers != null && mObservers.remove(tag) != null) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the map object itself, so later registrations reuse it instead of creating a new one.
     */
    public void clearAllObserver() {
        if (mObservers != null) {
            mObservers.clear();
        }
    }
    
    /**
     * Calls the Response method of the Unity object PlatformToUnity with data as its payload, for
     * example "104:[]" from GetUserInfo.
     */
    public static void sendResponseToUnity(String data) {
        UnityPlayer.UnitySendMessage("PlatformToUnity", "Response", data);
    }

    /**
     * Unity receives the flag as the string "1" or "0" on its UnityLog method.
     */
    public static void openUnityLog(boolean isOpen) {
        UnityPlayer.UnitySendMessage("PlatformToUnity", "UnityLog", isOpen ? "1" : "0");
    }

    /**
     * Returns before any listener runs. The map is checked only when the Runnable executes, and if
     * it is empty at that moment the event is dropped, not queued for listeners registered later.
     */
    @Override
    public void EnterGameBridge() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.EnterGameBridge();
                }
            }
        });
    }

    /**
     * The two strings are captured as finals and passed unchanged to each listener once the
     * Runnable runs.
     */
    @Override
    public void PayBridge(final String extra, final String info) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.PayBridge(extra, info);
                }
            }
        });
    }

    /**
     * Same deferred fan-out as EnterGameBridge, with no arguments.
     */
    @Override
    public void WatchVideoBridge() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.WatchVideoBridge();
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. Returns false both when no reward ad object
     * exists yet and when one exists but has not finished loading.
     */
    public boolean IsVideoHasLoadBridge() {
        return AdManager.INSTANCE.getRewardAd() != null && AdManager.INSTANCE.getRewardAd().isAdLoaded();
    }

    /**
     * Both arguments are captured when the call is made, so each listener gets the values from the
     * time of the call, not from when the Runnable runs.
     */
    @Override
    public void PlayAdsBridge(final int completeTotalLevel, final String entrance) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.PlayAdsBridge(completeTotalLevel, entrance);
                }
            }
        });
    }

    /**
     * The flag is passed to each listener unchanged; this class does not act on the banner itself.
     */
    @Override
    public void SetBannerActiveBridge(final boolean active) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.SetBannerActiveBridge(active);
                }
            }
        });
    }

    /**
     * Like the other events, it only notifies the listeners and leaves any shutdown to them.
     */
    @Override
    public void QuitGameBridge() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (mObservers == null || mObservers.isEmpty()) {
                    return;
                }
                for (UnityEventListener listener : mObservers.values()) {
                    listener.QuitGameBridge();
                }
            }
        });
    }

    /**
     * The answer comes directly from AppUtils.isVersionCodeUnset() and is computed on every call,
     * not cached.
     */
    public boolean IsFirstInstallBridge() {
        new StringBuilder("是否是新用户:").append(AppUtils.isVersionCodeUnset());
        return AppUtils.isVersionCodeUnset();
    }

    /**
     * Reads the version code through AppUtils each time, using the stored application context.
     */
    public int GetVersionCodeBridge() {
        new StringBuilder("版本号是:").append(AppUtils.getVersionCode(mContext));
        return AppUtils.getVersionCode(mContext);
    }

    public String GetVersionNameBridge() {
        new StringBuilder("版本名称是:").append(Machine.getVersionName(mContext));
        return Machine.getVersionName(mContext);
    }

    /**
     * Statistic reporting is moved onto the main thread. statObject is passed to StatisticReporter
     * unchanged along with the other four values.
     */
    public void Upload103Bridge(final String operation, final String statObject, final String entrance, final String tab, final String position) {
        new StringBuilder("上传103统计：").append(operation).append("|").append(entrance).append("|").append(tab)
                .append("|").append(position);
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                StatisticReporter.reportStatistic(operation, statObject, entrance,
                        tab, position);
            }
        });
    }

    /**
     * Delegates to UnityEventHelper, which returns the treasure configuration as a string for
     * Unity.
     */
    public String GetBoxDataBridge() {
        return UnityEventHelper.getTreasureAbConfig(mContext);
    }

    /**
     * Returns the string stored under key_event_date, or an empty string when nothing has been
     * stored yet.
     */
    public String GetEventDataBridge() {
        return PrefsHelper.getString("key_event_date", "");
    }

    public String GetChestDataBridge() {
        return UnityEventHelper.getChestAbConfig(mContext);
    }

    /**
     * Returns the string stored under key_version_upgrade_ab, or an empty string when nothing has
     * been stored.
     */
    public String GetVersionUpdateBridge() {
        new StringBuilder("版本更新信息：").append(PrefsHelper.getString("key_version_upgrade_ab", ""));
        return PrefsHelper.getString("key_version_upgrade_ab", "");
    }

    /**
     * When the lucky-dog feature is off, Unity gets "104:[]" from inside the posted Runnable.
     * Otherwise UserInfoTask runs on the background executor, and its result reaches
     * UserInfoReceiver through UserInfoCallback. In neither case does this method return anything
     * to its caller.
     */
    public void GetUserInfo() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    ConfigHolder receiver = UnityEventHelper.UserInfoReceiver.INSTANCE;
                    UserInfoCallback callback = new UserInfoCallback(manager, receiver);
                    new UserInfoTask(manager).toAsyncLoader(TaskExecutors.background()).addCallback(callback).start();
                    return;
                }
                // Empty response when the lucky dog feature is unavailable
                UnityEventHandler.sendResponseToUnity("104:[]");
            }
        });
    }

    /**
     * Unlike GetUserInfo, this sends nothing to Unity when the feature is off, so Unity gets no
     * reply in that case.
     */
    public void GetMidValue() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    ConfigHolder receiver = UnityEventHelper.MidValueReceiver.INSTANCE;
                    MidValueCallback callback = new MidValueCallback(manager, receiver);
                    new MidValueTask(manager).toAsyncLoader(TaskExecutors.background()).addCallback(callback).start();
                }
            }
        });
    }

    /**
     * Starts the lucky-dog service with an intent built from the manager's context and params,
     * then records that a view was opened. OpenPointView and OpenDetail follow the same steps and
     * differ only in the integer passed to IntentBuilder.
     */
    public void OpenCheckView() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(manager.context, 3);
                    builder.params = manager.params;
                    manager.startService(builder.buildIntent());
                    ViewOpenTracker.onViewOpened();
                }
            }
        });
    }

    /**
     * Same sequence as OpenCheckView with a different IntentBuilder integer. It records the view
     * opening only when the feature is enabled.
     */
    public void OpenPointView() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(manager.context, 4);
                    builder.params = manager.params;
                    manager.startService(builder.buildIntent());
                    ViewOpenTracker.onViewOpened();
                }
            }
        });
    }

    /**
     * Same sequence as OpenCheckView with its own IntentBuilder integer.
     */
    public void OpenDetail() {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(manager.context, 2);
                    builder.params = manager.params;
                    manager.startService(builder.buildIntent());
                    ViewOpenTracker.onViewOpened();
                }
            }
        });
    }

    /**
     * The slot check is a synchronous call made on the main thread. If the slot is unavailable, no
     * service starts, but the view opening is still recorded. Any exception shows a long "Server
     * is busy" toast and skips that tracking.
     */
    public void OpenScrollScene(final int scene) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    try {
                        SlotPossibility possibility = LuckyDogManager.getInstance(context).getSlotPossibilitySync(scene);
                        if (possibility.isSlotAvailable()) {
                            LuckyDogManager manager = LuckyDogManager.getInstance(context);
                            LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(manager.context, 1);
                            builder.slotPossibility = possibility;
                            builder.params = manager.params;
                            manager.startService(builder.buildIntent());
                        }
                        ViewOpenTracker.onViewOpened();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Server is busy", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * scene selects the LaunchEventTask. value is held by LaunchEventReceiver and used only when
     * the task's result arrives on the callback.
     */
    public void LaunchEvent(final int scene, final int value) {
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = mContext;
                if (UnityEventHelper.isLuckyDogEnabled(context)) {
                    LuckyDogManager manager = LuckyDogManager.getInstance(context);
                    AsyncLoader.Callback<CustomEventResult> callback = new UnityEventHelper.LaunchEventReceiver(value);
                    new LaunchEventTask(manager, scene).toAsyncLoader(TaskExecutors.background()).addCallback(callback).start();
                }
            }
        });
    }

    /**
     * Builds the JSON synchronously on the caller's thread. If a put throws JSONException, the
     * keys added before it stay and the rest are missing, yet the partial object is still
     * returned. user_type is read from the buy-channel bean, which is fetched first.
     */
    public String GetDevicesInfoBridge() {
        BuyChannelBean buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext);
        JSONObject mParams = new JSONObject();
        try {
            mParams.put("app_version_number", Machine.getAppVersion(mContext));
            mParams.put("channel", Machine.getChannel(mContext));
            mParams.put("country", Machine.getCountry(mContext));
            mParams.put("did", Machine.getDeviceId(mContext));
            mParams.put("lang", Machine.getLanguage(mContext));
            mParams.put("net_type", Machine.getNetworkTypeString(mContext));
            mParams.put("phone_model", Machine.getPhoneModel());
            mParams.put("system_version_name", Machine.getSystemVersionName());
            mParams.put("user_type", buyChannelBean.userType);
        } catch (JSONException ignored) {
        }
        new StringBuilder("设备信息是：").append(mParams);
        return mParams.toString();
    }

    /**
     * Sends the named event to AppsFlyer with a null map of event values, so only the name is
     * reported.
     */
    public void UploadAfEvent(final String afEventName) {
        AppsFlyerLib.getInstance().trackEvent(mContext, afEventName, null);
    }

    /**
     * Delegates to UnityEventHelper without using the context, unlike the box and chest getters.
     */
    public String GetShowBonusBridge() {
        return UnityEventHelper.getShowBonusConfig();
    }

    /**
     * Delegates to UnityEventHelper, which supplies the invite-code configuration string.
     */
    public String GetInviteCodeBridge() {
        return UnityEventHelper.getInviteCodeConfig();
    }

}
