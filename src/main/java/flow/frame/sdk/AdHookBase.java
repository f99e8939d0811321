/*
 * Hook type with no members of its own. `EMPTY` is the single shared default instance.
 */
package flow.frame.sdk;

/**
 * 广告请求的钩子，默认为空实现
 */
public class AdHookBase {

    public static final AdHookBase EMPTY = new AdHookBase();
}
