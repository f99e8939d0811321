package flow.frame.activity;

/**
 * 返回键监听
 */
public interface BackKeyListener {

    /**
     * @return true 表示已处理，不再传递
     */
    boolean onBackKey();
}
