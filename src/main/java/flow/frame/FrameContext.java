/*
 * Holds one shared Context, null until set; volatile makes a write on one thread visible to other
 * threads.
 */
package flow.frame;

import android.content.Context;

/**
 * 框架使用的应用上下文，由宿主服务启动时设置
 */
public final class FrameContext {

    private static final FrameContext INSTANCE = new FrameContext();

    public volatile Context context;

    private FrameContext() {
    }

    public static FrameContext getInstance() {
        return INSTANCE;
    }
}
