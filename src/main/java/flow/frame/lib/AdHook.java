/*
 * Static access point that always returns the shared `AdHookBase.EMPTY` instance. The private
 * constructor blocks instantiation.
 */
package flow.frame.lib;

import flow.frame.sdk.AdHookBase;

/**
 * 运行环境提供的广告钩子，未定制时使用空实现
 */
public final class AdHook {

    private AdHook() {
    }

    public static AdHookBase getInstance() {
        return AdHookBase.EMPTY;
    }
}
