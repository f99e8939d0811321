/*
 * An Android Service that runs the lucky-dog SDK: it answers binder calls and acts on integer
 * commands sent in start intents. Each binder method checks that the SDK is set up, runs one
 * action and returns the result's string form, or null or an error-carrying result instead of
 * throwing. onStartCommand first sets up the SDK, from the intent's SdkParams JSON or else from
 * the saved control config, and then dispatches the command extra. IntentBuilder writes the extras
 * under the same keys onStartCommand reads, so both sides depend on these shared constants. On
 * Android P and above, onCreate gives WebView a separate data directory suffix when the process
 * name differs from the package name.
 */
package com.cs.bd.luckydog.core.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.AppParams;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.SdkParams;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.slot.SlotLauncher;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventHelper;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult;
import com.cs.bd.luckydog.core.action.ConsumeAction;
import com.cs.bd.luckydog.core.action.CurrencyAction;
import com.cs.bd.luckydog.core.action.GoodsAction;
import com.cs.bd.luckydog.core.action.GoodsRecoveryAction;
import com.cs.bd.luckydog.core.action.RedeemActionV2;
import com.cs.bd.luckydog.core.action.RedeemRecordAction;
import com.cs.bd.luckydog.core.action.UserInfoAction;
import com.cs.bd.luckydog.core.model.CashPointSummary;
import com.cs.bd.luckydog.core.model.ConsumeParams;
import com.cs.bd.luckydog.core.model.CurrencyRate;
import com.cs.bd.luckydog.core.model.OrderInfo;
import com.cs.bd.luckydog.core.model.RecoveryInfo;
import com.cs.bd.luckydog.core.model.RedeemItem;
import com.cs.bd.luckydog.core.network.model.RedeemParams;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.statistics.StatData;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.cs.bd.luckydog.core.util.ProcessNameCache;

import flow.frame.FrameContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运狗服务进程
 */
public class LuckyDogService extends Service {
    /**
     * Keys are built from canonical class names, so renaming or moving LuckyDogService, SdkParams
     * or SlotPossibility changes the keys on both sides together, because IntentBuilder and
     * onStartCommand use the same constants.
     */
    private static final String commandExtraKey = LuckyDogService.class.getCanonicalName() + ".CMD";
    private static final String paramsExtraKey = SdkParams.class.getCanonicalName();
    private static final String slotExtraKey = SlotPossibility.class.getCanonicalName();
    private static final String infoFlowExtraKey = LuckyDogService.class.getCanonicalName() + ".IS_FROM_INFO_FLOW";

    /**
     * Binder handed out by onBind. Each result crosses the process boundary as a String, so the
     * caller must parse it back into the matching model type.
     */
    private final ILuckyDogService.ServiceStub binder = new ILuckyDogService.ServiceStub() {
        // Reports the same SDK setup state as isSetup.
        @Override public final boolean isReady() throws RemoteException {
            return LuckyDogSdk.getInstance().isSetup();
        }

        @Override public final boolean isSetup() throws RemoteException {
            return LuckyDogSdk.getInstance().isSetup();
        }

        // forceSettle is set before execute. On success the returned point is replaced by the
        // total point and ignoreLocalSettlement is set, so both travel in the serialized string.
        // Any Throwable, the not-set-up IllegalStateException included, is logged and turned into
        // a null return.
        @Override public final String getCredits() throws RemoteException {
            UserInfo result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }

                UserInfoAction action = new UserInfoAction();
                action.forceSettle = true;
                result = action.execute();
                if (result != null) {
                    result.point = result.getTotalPoint();
                    result.ignoreLocalSettlement = true;
                }
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "getCreditsSync: ", e);
                result = null;
            }

            LuckyDogLogger.debug("LuckyDogService", "getCreditsSync(), result = " + result);
            return (result != null) ? result.toString() : null;
        }

        // This call has no setup check and no catch, so any exception from the SDK or from
        // toString goes back to the binder caller.
        @Override public final String getSlotPossibility(int id) throws RemoteException {
            return LuckyDogSdk.getInstance().getSlotPossibility(id).toString();
        }

        // When the SDK is not set up, the caller still gets a string: a CustomEventResult carrying
        // an error message in place of a query result.
        @Override public final String queryEvent(int id) throws RemoteException {
            LuckyDogSdk sdk = LuckyDogSdk.getInstance();
            CustomEventResult result;
            if (sdk.isSetup() && sdk.isSetup()) {
                result = CustomEventHelper.getInstance(sdk.context).querySync(id);
                if (result.isClaimSuccessful()) {
                    LuckyDogLogger.debug("LuckyDogCore", "queryEventSync: 成功查询到自定义事件");
                }
            } else {
                result = new CustomEventResult(id, "LuckyDogSdk has not been setup", null, null);
            }
            return result.toString();
        }

        // Only a successful claim consumes the slot store, which the log line describes as
        // resetting the cached slot-machine data. A failed claim leaves that cache alone.
        @Override
        public final String launchEvent(int id) throws RemoteException {
            LuckyDogSdk sdk = LuckyDogSdk.getInstance();
            CustomEventResult result;
            if (sdk.isSetup() && sdk.isSetup()) {
                result = CustomEventHelper.getInstance(sdk.context).launchSync(id);
                if (result.isClaimSuccessful()) {
                    LuckyDogLogger.debug("LuckyDogCore", "launchEventSync: 成功结算自定义时间，重置老虎机缓存数据");
                    SlotHelper.getInstance(sdk.context).slotStore.consume();
                }
            } else {
                result = new CustomEventResult(id, "LuckyDogSdk has not been setup", null, null);
            }
            return result.toString();
        }

        // Same flow as launchEvent, except that it calls launchSyncWithRaffle. A successful claim
        // also consumes the slot store.
        @Override
        public final String launchEventWithRaffle(int id) throws RemoteException {
            LuckyDogSdk sdk = LuckyDogSdk.getInstance();
            CustomEventResult result;
            if (sdk.isSetup() && sdk.isSetup()) {
                result = CustomEventHelper.getInstance(sdk.context).launchSyncWithRaffle(id);
                if (result.isClaimSuccessful()) {
                    LuckyDogLogger.debug("LuckyDogCore", "launchEventSync: 成功结算自定义时间，重置老虎机缓存数据");
                    SlotHelper.getInstance(sdk.context).slotStore.consume();
                }
            } else {
                result = new CustomEventResult(id, "LuckyDogSdk has not been setup", null, null);
            }
            return result.toString();
        }

        @Override
        public final String getCurrency() throws RemoteException {
            // Stays null if the setup check or the action throws, so the method returns null.
            CurrencyRate result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }

                CurrencyAction action = new CurrencyAction();
                result = action.execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "getCurrencySync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "getCurrencySync(), currency = " + result);
            return (result != null) ? result.toString() : null;
        }

        // level is passed straight to GoodsAction. The execute result is cast to a list of
        // RedeemItem, and any failure, a bad cast included, ends in a null return.
        @Override
        public final String getGoods(int level) throws RemoteException {
            List<RedeemItem> result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }

                result = (List<RedeemItem>) new GoodsAction(level).execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "getGoodsSync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "getGoodsSync(), goods = " + result);
            return result != null ? result.toString() : null;
        }

        // Copies the parcel into RedeemParams field by field. A field added to RedeemParamsParcel
        // reaches the redeem request only if it is copied here too. A null params throws inside
        // the try, so the call returns null.
        @Override
        public final String redeem(RedeemParamsParcel params) throws RemoteException {
            RedeemParams redeemParams = null;
            CashPointSummary result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }

                redeemParams = new RedeemParams();
                redeemParams.goodsId = params.goodsId;
                redeemParams.remark = params.remark;
                redeemParams.costType = params.costType;
                redeemParams.nickName = params.nickName;
                redeemParams.email = params.email;
                redeemParams.gender = params.gender;
                redeemParams.country = params.country;
                redeemParams.payAccount = params.payAccount;
                redeemParams.payAccountType = params.payAccountType;
                redeemParams.redeemImages = params.redeemImages;

                RedeemActionV2 action = new RedeemActionV2(redeemParams);
                result = action.execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "onRedeemSync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "onRedeemSync(), redeemRespV2 = " + result);
            return result != null ? result.toString() : null;
        }

        // Returns the string form of the record list, or null if the SDK is not set up or the
        // action fails.
        @Override
        public final String getRedeemRecords() throws RemoteException {
            List<?> result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }

                RedeemRecordAction action = new RedeemRecordAction();
                result = (List<?>) action.execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "getRedeemRecordSync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "getRedeemRecordSync, redeemRecords = " + result);
            return result != null ? result.toString() : null;
        }

        // The execute result is cast to RecoveryInfo. Any failure is logged and gives a null
        // return.
        @Override
        public final String getGoodsRecovery() throws RemoteException {
            RecoveryInfo result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }
                GoodsRecoveryAction action = new GoodsRecoveryAction();
                result = (RecoveryInfo) action.execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "getGoodsRecoverySync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "getGoodsRecoverySync(), result = " + result);
            return result != null ? result.toString() : null;
        }

        // Copies each ConsumeParamsParcel field into ConsumeParams before the action runs, so new
        // parcel fields need a matching line here. Failures are logged and give a null return.
        @Override
        public final String consume(ConsumeParamsParcel params) throws RemoteException {
            OrderInfo result = null;
            try {
                if (!LuckyDogSdk.getInstance().isSetup()) {
                    throw new IllegalStateException("当前 SDK 未初始化，无法返回数据");
                }
                ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.orderId = params.orderId;
                consumeParams.goodsId = params.goodsId;
                consumeParams.goodsName = params.goodsName;
                consumeParams.priceType = params.priceType;
                consumeParams.price = params.price;
                consumeParams.goodsType = params.goodsType;
                consumeParams.description = params.description;
                consumeParams.extra = params.extra;

                ConsumeAction action = new ConsumeAction(consumeParams);
                result = action.execute();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogService", "consumeSync: ", e);
            }
            LuckyDogLogger.debug("LuckyDogService", "consumeSync(), consumeResponse = " + result);
            return result != null ? result.toString() : null;
        }
    };

    /**
     * Every bind, whatever the intent, gets the same binder instance.
     */
    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public void onCreate() {
        super.onCreate();
        LuckyDogLogger.debug("LuckyDogService", "onCreate: 礼品卡服务进程启动");

        // WebView.setDataDirectorySuffix exists only from API 28, so older devices skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView data directories must differ between processes from target 28 on
            Context context = getApplicationContext();
            String packageName = context.getApplicationContext().getPackageName();

            String processName;
            // The process name is looked up once and kept in ProcessNameCache. The first call
            // scans the running processes for this pid, and later calls reuse the cached value.
            if (TextUtils.isEmpty(ProcessNameCache.processName)) {
                int myPid = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                // A null process list gives an empty name. That never equals the package name, so
                // the suffix is still applied.
                if (runningAppProcesses == null) {
                    processName = "";
                } else {
                    for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                        if (info.pid == myPid) {
                            ProcessNameCache.processName = info.processName;
                            break;
                        }
                    }
                    // If no entry matches this pid, processName is whatever the cache already
                    // held, which is empty or null here, so the suffix branch below runs.
                    processName = ProcessNameCache.processName;
                }
            } else {
                processName = ProcessNameCache.processName;
            }
            // Example: package "pkg" running in process "pkg:remote" gets the suffix, while a
            // service running in the main "pkg" process keeps the default directory.
            if (!packageName.equals(processName)) {
                // The suffix can only be set before WebView is first used in the process, and the
                // call can throw, so any Throwable is caught and logged and onCreate goes on.
                try {
                    WebView.setDataDirectorySuffix("lucky_dog_sdk_proc_webview_data_dir");
                } catch (Throwable e) {
                    LuckyDogLogger.debug("FixHelper", "fixMultiProcessWebView: 尝试修正target28的WebView跨进程问题时发生异常，直接捕获");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A start intent can carry setup params, a command, or both. Setup always happens before the
     * command is handled, so a command in the same intent finds the SDK ready.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        SdkParams params;
        String json = intent != null ? intent.getStringExtra(paramsExtraKey) : null;
        // A missing or empty JSON extra leaves params null.
        params = !TextUtils.isEmpty(json) ? SdkParams.fromJson(json) : null;

        if (params != null) {
            LuckyDogLogger.debug("LuckyDogService", "processSetup: 成功解析Params参数");
        } else if (!LuckyDogSdk.getInstance().isSetup()) {
            LuckyDogLogger.debug("LuckyDogService", "processSetup: 解析Params参数失败，json = " + json);
            LuckyDogLogger.debug("LuckyDogService", "processSetup:读取已保存的配置");
            params = ConfigManager.getInstance(this).getCtrlConfig().getInitParams();
        }

        // Setup runs at most while the SDK is not set up. Params arriving once it is set up are
        // ignored, not reapplied. The application, context, screen density and FrameContext
        // context are filled in before sdk.setup(params) is called.
        if (params != null && !LuckyDogSdk.getInstance().isSetup()) {
            LuckyDogLogger.debug("LuckyDogService", "processSetup: 执行 SDK 初始化");
            LuckyDogSdk sdk = LuckyDogSdk.getInstance();
            Application application = getApplication();
            Context applicationContext = getApplicationContext();
            sdk.application = application;
            sdk.context = applicationContext;
            DrawUtils.resetDensity(sdk.context);
            FrameContext.getInstance().context = application.getApplicationContext();
            sdk.setup(params);
        }

        // A missing intent or command extra gives -1, which falls to default, so such a start only
        // performs setup.
        int command = intent != null ? intent.getIntExtra(commandExtraKey, -1) : -1;
        final boolean fromInfoFlow = intent != null && intent.getBooleanExtra(infoFlowExtraKey, false);
        LuckyDogLogger.debug("LuckyDogService", "onStartCommand: 接收到命令：", command,
                "， 当前初始化状态为：", LuckyDogSdk.getInstance().isSetup());
        switch (command) {
            // Command 0 only calls prepare on the SDK.
            case 0:
                LuckyDogSdk.getInstance().prepare();
                break;
            // Command 1: the slot arrives as JSON and is parsed back with
            // SlotPossibility.fromJson. If the SDK is not set up, the slot is dropped and prepare
            // is called.
            case 1: {
                String slotJson = intent != null ? intent.getStringExtra(slotExtraKey) : null;
                SlotPossibility slot = SlotPossibility.fromJson(slotJson);
                if (slot != null) {
                    LuckyDogSdk sdk = LuckyDogSdk.getInstance();
                    if (sdk.isSetup()) {
                        LuckyDogLogger.debug("LuckyDogCore", "showSlot: 调用了 showSlot 接口");
                        // A slot that is no longer available is logged and skipped.
                        if (!slot.isSlotAvailable()) {
                            LuckyDogLogger.debug("LuckyDogCore", "showSlot: ", slot, " is not available");
                        } else {
                            SlotLauncher.start(sdk.context, slot);
                        }
                    } else {
                        LuckyDogLogger.debug("LuckyDogCore", "showSlot: 尝试展示老虎机对话框，但是此时未获取到服务器时间");
                        sdk.prepare();
                    }
                } else {
                    LuckyDogLogger.debug("LuckyDogService", "onStartCommand: 传入的 slotPossibility 为null");
                }
                break;
            }
            // Commands 2, 3 and 4 each open one SDK screen through LuckyDogSdk.
            case 2:
                LuckyDogSdk.getInstance().openDetail();
                break;
            case 3:
                LuckyDogSdk.getInstance().openCashOut();
                break;
            case 4:
                LuckyDogSdk.getInstance().openGiftCard();
                break;
            // Only command 5 stores the info-flow flag, although the extra is read for every
            // intent.
            case 5:
                LuckyDogSdk.getInstance().fromInfoFlow = fromInfoFlow;
                break;
            // Command 6 reports one statistics event from the JSON written by IntentBuilder. Every
            // key must be present, spelling such as "mIsWeridProduct" included. A single missing
            // key, for example "mRemark", throws JSONException, so builder becomes null and
            // nothing is reported.
            case 6: {
                String statisticsJson = intent.getStringExtra("statistics_builder_json");
                LuckyDogSdk sdk = LuckyDogSdk.getInstance();
                if (!TextUtils.isEmpty(statisticsJson)) {
                    StatData.StatDataBuilder builder;
                    try {
                        JSONObject object = new JSONObject(statisticsJson);
                        Context context = sdk.context;
                        boolean isWeirdProduct = object.getBoolean("mIsWeridProduct");
                        int optionResults = object.getInt("mOptionResults");
                        String optionCode = object.getString("mOptionCode");
                        String sender = object.getString("mSender");
                        String entrance = object.getString("mEntrance");
                        String tabCategory = object.getString("mTabCategory");
                        String position = object.getString("mPosition");
                        String associatedObj = object.getString("mAssociatedObj");
                        String aId = object.getString("mAId");
                        String remark = object.getString("mRemark");
                        int funId = object.getInt("mFunId");
                        // funId and optionCode go into the constructor, and funId is assigned
                        // again below along with the other copied fields.
                        builder = new StatData.StatDataBuilder(context, funId, optionCode);
                        builder.weirdProduct = isWeirdProduct;
                        builder.optionResults = optionResults;
                        builder.sender = sender;
                        builder.entrance = entrance;
                        builder.tabCategory = tabCategory;
                        builder.position = position;
                        builder.associatedObj = associatedObj;
                        builder.aId = aId;
                        builder.remark = remark;
                        builder.funId = funId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        builder = null;
                    }
                    if (builder != null) {
                        LuckyDogSdk.getInstance();
                        // setAId is called after the JSON aId was copied into the builder, with
                        // the SDK version as its value, and the built data is then reported.
                        builder.setAId(LuckyDogSdk.getVersion());
                        StatisticsReporter.reportStatData(builder.build());
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returns the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Callers create it with a context and a command code matching the switch in onStartCommand,
     * set the optional public fields, then call buildIntent.
     */
    public static final class IntentBuilder {
        public SdkParams params;
        public SlotPossibility slotPossibility;
        public boolean fromInfoFlow;
        public AppParams.Builder statisticsBuilder;
        public final Context context;
        public final int command;

        public IntentBuilder(Context context, int command) {
            this.context = context;
            this.command = command;
        }

        /**
         * The command and fromInfoFlow are always written. params and slotPossibility are written
         * as their toString output, which onStartCommand passes to fromJson, so that output must
         * parse back. The statistics builder's string goes under the literal key case 6 reads with
         * JSONObject.
         */
        public final Intent buildIntent() {
            Intent intent = new Intent(context, LuckyDogService.class);
            intent.putExtra(commandExtraKey, command);
            if (params != null) {
                intent.putExtra(paramsExtraKey, params.toString());
            }
            if (slotPossibility != null) {
                intent.putExtra(slotExtraKey, slotPossibility.toString());
            }
            intent.putExtra(infoFlowExtraKey, fromInfoFlow);
            AppParams.Builder builder = statisticsBuilder;
            if (builder != null) {
                intent.putExtra("statistics_builder_json", builder.toString());
            }
            return intent;
        }
    }

}
