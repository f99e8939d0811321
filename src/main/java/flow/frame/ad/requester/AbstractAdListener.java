/*
 * Gives every AdCallbacks.AdCallback method an empty body, so subclasses such as AdRequester
 * override only the callbacks they need and can call super from each override without any effect.
 */
package flow.frame.ad.requester;

import flow.frame.sdk.AdCallbacks;

/**
 * # 广告回调辅助抽象类
 *
 * 提供了一个不执行任何功能的{@link AdCallbacks.AdCallback}抽象实现类，可用于子类针对自己需要的回调方法进行覆盖
 */
public abstract class AbstractAdListener implements AdCallbacks.AdCallback {
    @Override
    public void onAdFail(int code) {
    }

    @Override
    public void onAdShowed(Object ad) {
    }

    @Override
    public void onAdInfoReceived(boolean success, AdCallbacks.AdInfo info) {
    }

    @Override
    public void onAdClicked(Object adObject) {
    }

    @Override
    public void onAdClosed(Object ad) {
    }

    @Override
    public void onVideoPlayFinish(Object ad) {
    }
}
