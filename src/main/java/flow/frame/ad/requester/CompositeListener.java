/*
 * Fans each requester event out to an ordered list of listeners. Because it is itself a listener,
 * dispatchers can nest: AdRequester keeps one as its root and ActivityBoundListener adds
 * page-bound children. Listeners in the fixed set survive clearListeners because they are copied
 * back into items; everything else in items is dropped. Each dispatch method walks items by index
 * and skips null entries.
 */
package flow.frame.ad.requester;

import flow.frame.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CompositeListener extends AdRequester.AdRequesterListener {

    /**
     * 固定持有的回调集合，在{@link #clearListeners()}后会被重新添加
     */
    public Set<AdRequester.AdRequesterListener> listeners;

    /**
     * The live dispatch list, in insertion order. Duplicates are allowed, so a listener added
     * twice is called twice.
     */
    public final List<AdRequester.AdRequesterListener> items = new ArrayList<>();

    /**
     * 向当前分发器添加一个回调
     *
     * @param listener 监听器，为null时忽略
     * @return 当前对象引用，以接链式调用
     */
    public CompositeListener addListener(final AdRequester.AdRequesterListener listener) {
        if(listener != null){
            items.add(listener);
        }
        return this;
    }

    /**
     * 清除当前所有的监听器回调，仅保留{@link #listeners}中的回调
     */
    public void clearListeners() {
        // Example: with items [a, b, c] and fixed set {b}, the list becomes [b]; with an empty
        // fixed set it becomes empty.
        items.clear();
        //保留固定回调
        if (!ArrayUtils.isEmpty(listeners)) {
            items.addAll(listeners);
        }
    }

    @Override
    public final void onAdClosed(AdRequester requester) {
        super.onAdClosed(requester);
        // The size is re-read on every pass, so a listener appended during dispatch is reached in
        // the same round, while one removed during dispatch shifts later entries down an index.
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onAdClosed(requester);
            }
        }
    }

    @Override
    public final void onFail(AdRequester requester, int code) {
        super.onFail(requester, code);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onFail(requester, code);
            }
        }
    }

    @Override
    public final void onShowed(AdRequester requester) {
        super.onShowed(requester);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onShowed(requester);
            }
        }
    }

    @Override
    public final void onLoaded(AdRequester requester, AdLoadResult result) {
        // Reached from AdRequester.dispatchLoaded; nested dispatchers forward the same result
        // object to their own items.
        super.onLoaded(requester, result);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onLoaded(requester, result);
            }
        }
    }

    @Override
    public final void onClicked(AdRequester requester) {
        super.onClicked(requester);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onClicked(requester);
            }
        }
    }

    @Override
    public final void onVideoPlayFinish(AdRequester requester) {
        super.onVideoPlayFinish(requester);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onVideoPlayFinish(requester);
            }
        }
    }

    @Override
    public final void onDestroy(AdRequester requester) {
        // DestroyedState calls this on the root before clearing it, so every listener present at
        // that moment receives onDestroy.
        super.onDestroy(requester);
        for (int index = 0; index < items.size(); index++) {
            AdRequester.AdRequesterListener listener = ArrayUtils.get(items, index);
            if (listener != null) {
                listener.onDestroy(requester);
            }
        }
    }
}
