/*
 * Ties a group of requester listeners to a page's lifecycle. On construction it registers a
 * callback with the host page. When the host reports onDestroy, it empties its own listeners and
 * detaches itself from the owning AdRequester's root dispatcher.
 */
package flow.frame.ad.requester;

import flow.frame.activity.ActivityLifecycleCallback;
import flow.frame.activity.ActivityLifecycleHost;

/**
 * 附着在页面生命周期上的广告回调分发器，页面销毁回调时清除此处存储的所有回调
 */
public final class ActivityBoundListener extends CompositeListener {

    private final ActivityLifecycleCallback callback = new ActivityLifecycleCallback() {
        @Override
        public final void onDestroy() {
            //清除自身
            ActivityBoundListener.this.clearListeners();
        }
    };

    private final AdRequester requester;

    public ActivityBoundListener(ActivityLifecycleHost host, AdRequester requester) {
        this.requester = requester;
        host.register(callback);
    }

    /**
     * 清除自身所有回调，并将自身从所属的{@link AdRequester}的回调分发列表中移除
     */
    @Override
    public final void clearListeners() {
        super.clearListeners();
        // Removes this dispatcher from both the requester's fixed set and its active list;
        // removing it only from items would let the next clearListeners on the requester copy it
        // back in from the set.
        CompositeListener composite = requester.listeners;
        if (composite.listeners != null) {
            composite.listeners.remove(this);
        }
        composite.items.remove(this);
    }

    @Override
    public final ActivityBoundListener addListener(AdRequester.AdRequesterListener listener) {
        //重写类型
        return (ActivityBoundListener) super.addListener(listener);
    }
}
