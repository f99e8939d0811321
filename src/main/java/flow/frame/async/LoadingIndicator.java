/*
 * Pair of calls a caller brackets work with, without knowing which UI shows the indicator.
 */
package flow.frame.async;

/**
 * 任务执行期间显示的加载提示
 */
public interface LoadingIndicator {

    void show();

    void dismiss();
}
