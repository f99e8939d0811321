/*
 * Collects the given actions into one `IntentFilter` at construction, and `register` registers
 * this receiver with that filter on the given context. Passing no actions leaves the filter empty.
 */
package flow.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 以构造时给出的广播动作注册自身的接收器
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    private final IntentFilter filter = new IntentFilter();

    protected BaseReceiver(String... actions) {
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, filter);
    }
}
