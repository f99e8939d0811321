package flow.frame.activity;

/**
 * 页面功能组件
 */
public abstract class ActivityFun extends AbsActivityFun {
}
