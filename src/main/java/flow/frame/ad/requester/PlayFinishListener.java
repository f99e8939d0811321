/*
 * Records only whether onVideoPlayFinish arrived. The flag is volatile, so a write is visible to
 * reads on other threads, and nothing here resets it.
 */
package flow.frame.ad.requester;

/**
 * 记录视频是否已经播放完毕的监听器
 */
public class PlayFinishListener extends AdRequester.AdRequesterListener {
    /**
     * 视频是否已经播放完毕，收到{@link #onVideoPlayFinish(AdRequester)}时置为true
     */
    public volatile boolean finished;

    @Override
    public final void onVideoPlayFinish(AdRequester requester) {
        super.onVideoPlayFinish(requester);
        finished = true;
    }

    @Override
    public void onAdClosed(AdRequester requester) {
        super.onAdClosed(requester);
    }
}
