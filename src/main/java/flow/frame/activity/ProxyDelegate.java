/*
 * Drives a proxy page's lifecycle. The constructor attaches itself to the host activity, which
 * then calls the package-private lifecycle methods. onCreate creates the components once, and each
 * step goes to the components first and then to the registered callbacks. Back presses go to the
 * added listeners in order until one consumes them, and onDestroy drops the callbacks and
 * listeners but keeps the components.
 */
package flow.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理页面的生命周期分发：创建页面提供的功能组件，把生命周期依次分发给组件与注册的回调，并处理返回键
 */
public class ProxyDelegate implements ActivityLifecycleHost {

    /**
     * 由代理页面实现
     */
    public interface Host {

        /**
         * 页面的功能组件，onCreate 时创建一次
         */
        AbsActivityFun[] createFuns();

        /**
         * 将生命周期交给 delegate 分发，{@link AbsProxyActivity} 已实现
         */
        void attach(ProxyDelegate delegate);
    }

    public final Activity activity;
    public final Context context;

    private final Host host;
    private final List<AbsActivityFun> funs = new ArrayList<>();
    private final List<ActivityLifecycleCallback> callbacks = new ArrayList<>();
    private final List<BackKeyListener> backKeyListeners = new ArrayList<>();

    public ProxyDelegate(Host host) {
        this.host = host;
        // The host must itself be an Activity, or this cast throws.
        this.activity = (Activity) host;
        this.context = activity;
        host.attach(this);
    }

    @Override
    public void register(ActivityLifecycleCallback callback) {
        // Duplicates are kept, so a callback registered twice receives each step twice.
        callbacks.add(callback);
    }

    public void addBackKeyListener(BackKeyListener listener) {
        backKeyListeners.add(listener);
    }

    /**
     * 第一个属于该类型的组件，没有时为 null
     */
    public <T> T getFun(Class<T> type) {
        for (AbsActivityFun fun : funs) {
            // Subclasses also match, so the first created component of that type wins; before
            // onCreate nothing is found.
            if (type.isInstance(fun)) {
                return type.cast(fun);
            }
        }
        return null;
    }

    void onCreate(Bundle savedInstanceState) {
        for (AbsActivityFun fun : host.createFuns()) {
            // Every component gets its host before any onCreate is dispatched, so one component
            // can find another with getFun during its own onCreate.
            fun.host = this;
            funs.add(fun);
        }
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onCreate(savedInstanceState);
        }
    }

    void onStart() {
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onStart();
        }
    }

    void onResume() {
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onResume();
        }
    }

    void onPause() {
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onPause();
        }
    }

    void onStop() {
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onStop();
        }
    }

    void onDestroy() {
        for (ActivityLifecycleCallback callback : snapshot()) {
            callback.onDestroy();
        }
        callbacks.clear();
        backKeyListeners.clear();
    }

    /**
     * @return true 表示某个监听已处理返回键
     */
    boolean onBackKey() {
        // Iterates over a copy, so listeners may add other listeners while they handle the key.
        for (BackKeyListener listener : new ArrayList<>(backKeyListeners)) {
            if (listener.onBackKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组件在前，注册的回调在后；回调可在分发中注册新的回调
     */
    private List<ActivityLifecycleCallback> snapshot() {
        // Built fresh for each step, so a callback registered during dispatch misses the current
        // step; one registered inside onCreate first receives onStart.
        List<ActivityLifecycleCallback> all = new ArrayList<ActivityLifecycleCallback>(funs);
        all.addAll(callbacks);
        return all;
    }
}
