/*
 * Loadable whose isLoaded reports a flag that loaders set when they decide success immediately.
 */
package flow.frame.ad.base;

import flow.frame.sdk.AdCallbacks.Loadable;

/**
 * 记录加载任务是否已直接判定加载成功
 */
public abstract class LoadFlag implements Loadable {

    protected boolean loaded;

    @Override
    public final boolean isLoaded() {
        return loaded;
    }
}
