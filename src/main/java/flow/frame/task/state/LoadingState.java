/*
 * Initial and reset state: asking it for a task moves the machine to StartingState and returns
 * that state's task, which blocks on the loader StartingState launched.
 */
package flow.frame.task.state;

import flow.frame.task.Task;
import flow.frame.util.AdLog;

/*
 * 初始状态，创建任务时发起加载
 */
public class LoadingState extends State {

    public static final String TAG = LoadingState.class.getSimpleName();

    @Override
    final Task createTask() {
        AdLog.debug(name, "发起加载");
        StartingState startingState = moveTo(StartingState.class);
        return startingState.createTask();
    }

}
