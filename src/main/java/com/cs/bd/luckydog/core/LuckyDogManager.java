/*
 * Process-wide entry point that binds to and starts LuckyDogService. It answers synchronous
 * queries for credits, slot possibility, custom events and currency by calling the bound
 * ILuckyDogService and parsing its JSON string replies. setup stores the SdkParams, applies the
 * log switch and starts the service with those params. In the main process only, it also registers
 * activity lifecycle tracking. The service proxy is set and cleared by the connection callbacks,
 * so each query copies it into a local first. When nothing is bound yet, a query returns a
 * fallback result or hands null to the model's parser.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotStrategy;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult;
import com.cs.bd.luckydog.core.model.CurrencyRate;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.service.ILuckyDogService;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.core.util.ActivityLifeListener;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.AppContextHelper;

public class LuckyDogManager {

    /**
     * Created lazily by getInstance with double-checked locking. volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    private static volatile LuckyDogManager sInstance;
    public final Context context;
    final Application application;
    /**
     * Registered at most once, in setup, and only in the main process. It stays null until then
     * and in other processes.
     */
    private volatile ActivityLifeListener lifeListener;
    public volatile SdkParams params;
    /**
     * Set in onServiceConnected and reset to null on disconnect. Readers copy it into a local
     * because it can change between the null check and the call.
     */
    private volatile ILuckyDogService service;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            LuckyDogLogger.debug("LuckyDogSdk", "onServiceConnected: ");
            // Turns the raw IBinder into the service interface. From here on the sync getters
            // reach the service instead of returning their not-setup defaults.
            LuckyDogManager.this.service = ILuckyDogService.ServiceStub.asInterface(service);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            LuckyDogLogger.debug("LuckyDogSdk", "onServiceDisconnected: ");
            LuckyDogManager.this.service = null;
        }
    };

    public static LuckyDogManager getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (LuckyDogManager.class) {
                if (sInstance == null) {
                    Context appContext = context.getApplicationContext();
                    // The host context is resolved through AppContextHelper, and its application
                    // context must be an Application. Otherwise getInstance throws and no
                    // singleton is created, so later calls try again.
                    Context hostContext = AppContextHelper.getAppContext(appContext);
                    Context hostAppContext = hostContext == null ? null : hostContext.getApplicationContext();
                    final Application application = hostAppContext instanceof Application ? (Application) hostAppContext : null;
                    if (application == null) {
                        throw new IllegalStateException("Unable to get Application from " + appContext);
                    }
                    sInstance = new LuckyDogManager(application, appContext);
                }
            }
        }
        return sInstance;
    }

    private LuckyDogManager(Application application, final Context context) {
        this.application = application;
        this.context = context;

        // Runs once per process, because the constructor is only reached from the guarded block in
        // getInstance.
        DrawUtils.resetDensity(context);
    }

    /**
     * Binds only while no proxy is held, so calls after connection do not rebind. startService
     * still runs on every call and delivers the intent even when already bound. Failures in either
     * step are logged and swallowed, so the caller never sees them.
     */
    public final void startService(Intent intent) {
        if (service == null) {
            try {
                application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                e.printStackTrace();
                LuckyDogLogger.error("LuckyDogSdk", "prepareService: ", e);
            }
        }
        try {
            context.startService(intent);
        } catch (Throwable e) {
            LuckyDogLogger.error("LuckyDogSdk", "builder.start: 启动服务的时候抛出异常", e);
        }

    }

    /**
     * 开始初始化各种参数
     *
     * @param params sdk的参数
     */
    public final synchronized void setup(SdkParams params) {
        // The params are stored before the intent is built, because initService later reuses this
        // field to start the service again with the same values.
        this.params = params;
        LuckyDogLogger.setEnabled(params.mLogEnable);
        LuckyDogLogger.debug("LuckyDogSdk", "setup: 初始化参数：", this.params);

        //开启service
        LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(context, 0);
        builder.params = this.params;
        startService(builder.buildIntent());

        //监听Activities周期
        String process = AsyncExecutor.getProcessName(context);
        String packageName = context.getPackageName();
        // Registration needs the current process name to equal the package name, which identifies
        // the main process, and lifeListener to still be null. Because setup is synchronized, two
        // callers cannot both register.
        if (lifeListener == null && packageName != null && packageName.equals(process)) {
            LuckyDogLogger.debug("LuckyDogSdk", "setup: 主进程注册Activity监听");
            lifeListener = ActivityLifeReceiver.register(application, true);
        }
    }

    /**
     * A missing proxy or a failing remote call counts as not set up. In that case the service is
     * started again through initService before false is returned, so checking has a side effect.
     */
    private boolean isSetup() {
        final ILuckyDogService service = this.service;
        boolean setup = false;
        if (service != null) {
            try {
                setup = service.isSetup();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogSdk", "isSetup: ", e);
            }
        }
        if (!setup) {
            initService();
        }
        return setup;
    }

    public final boolean isReady() {
        boolean ready = false;
        final ILuckyDogService service = this.service;
        try {
            // The checks run left to right: isSetup, which may restart the service, then the proxy
            // captured at entry, then the service's own isReady. Any exception yields false.
            ready = isSetup() && service != null && service.isReady();
        } catch (Throwable e) {
            LuckyDogLogger.error("LuckyDogSdk", "isReady: ", e);
        }
        return ready;
    }

    /**
     * Uses the current params field, which is still null if setup has not run.
     */
    public final void initService() {
        LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(context, 0);
        builder.params = params;
        startService(builder.buildIntent());
    }

    /**
     * 同步获取用户积分
     *
     * @return UserInfo
     */
    public final UserInfo getCreditsSync() throws Exception {
        // Unlike the slot and event getters, this rethrows a remote failure to the caller. With no
        // bound service, null is passed to UserInfo.fromJson.
        final ILuckyDogService service = this.service;
        String result = null;
        if (service != null) {
            try {
                result = service.getCredits();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogSdk", "getCreditsSync: ", e);
                throw e;
            }
        }
        return UserInfo.fromJson(result);
    }

    /**
     * 同步获取指定场景的游戏可能性
     *
     * @param scene 游戏场景
     *
     * @return {@link SlotPossibility}
     */
    public final SlotPossibility getSlotPossibilitySync(int scene) {
        final ILuckyDogService service = this.service;
        String entrance = null;
        if (service != null) {
            try {
                entrance = service.getSlotPossibility(scene);
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogSdk", "getSlotPossibilitySync: ", e);
                // A remote failure becomes a DISABLE result for the same scene instead of an
                // exception.
                return new SlotPossibility(scene, SlotStrategy.DISABLE, "Something goes wrong while requiring data via AIDL");
            }
        }
        SlotPossibility p;
        // A null reply means no service was bound and is reported as not set up. A reply that
        // fails to parse also falls back to DISABLE, so these branches never return null.
        if (entrance == null) {
            p = new SlotPossibility(scene, SlotStrategy.DISABLE, "LuckyDogSdk has not been setup");
        } else {
            p = SlotPossibility.fromJson(entrance);
            if (p == null) {
                p = new SlotPossibility(scene, SlotStrategy.DISABLE, "Unable to retrieve instance from json");
            }
        }
        return p;
    }

    /**
     * 同步的触发自定义事件
     *
     * @param type 事件类型
     *
     * @return 运行结果
     */
    public final CustomEventResult launchEvent(int type) {
        // Follows the same pattern as getSlotPossibilitySync. A remote error, an unbound service
        // and unparseable JSON each become a CustomEventResult that carries the type and a message
        // describing the cause.
        final ILuckyDogService service = this.service;
        String result = null;
        if (service != null) {
            try {
                result = service.launchEvent(type);
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogSdk", "launchEvent: ", e);
                return new CustomEventResult(type, "Something goes wrong while requiring data via AIDL", null, null);
            }
        }

        CustomEventResult eventResult;
        if (result == null) {
            eventResult = new CustomEventResult(type, "LuckyDogSdk has not been setup", null, null);
        } else {
            eventResult = CustomEventResult.parse(result);
            if (eventResult == null) {
                eventResult = new CustomEventResult(type, "Unable to retrieve instance from json", null, null);
            }
        }
        return eventResult;
    }

    /**
     * 同步获取当前汇率
     *
     * @return 汇率对象
     * @throws Exception 异常时抛出
     */
    public final CurrencyRate getCurrencySync() throws Exception {
        // Rethrows remote failures, as getCreditsSync does. With no bound service,
        // CurrencyRate.fromJson receives null.
        final ILuckyDogService service = this.service;
        String rate = null;
        if (service != null) {
            try {
                rate = service.getCurrency();
            } catch (Throwable e) {
                LuckyDogLogger.error("LuckyDogSdk", "getCurrencySync: ", e);
                throw e;
            }
        }
        return CurrencyRate.fromJson(rate);
    }
}
