/*
 * Forwards layout inflation and view lookup to the host's activity, so both calls need
 * `host.activity` to be set first.
 */
package flow.frame.activity;

import android.view.View;

/**
 * 带界面的页面功能组件
 */
public abstract class SimpleActivityFun extends ActivityFun {

    public void setContentView(int layoutId) {
        host.activity.setContentView(layoutId);
    }

    public <T extends View> T findViewById(int id) {
        return host.activity.findViewById(id);
    }
}
