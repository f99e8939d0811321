/*
 * Checked exception carrying no message or cause, used to signal a cancelled task.
 */
package flow.frame.task;

/**
 * 任务被取消
 */
public class TaskCancelledException extends Exception {

    public TaskCancelledException() {
    }
}
