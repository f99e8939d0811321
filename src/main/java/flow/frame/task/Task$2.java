package flow.frame.task;

public final class Task$2 extends Task {
    final Task task;
    final Object value;

    /**
     * Binds a fixed argument: call ignores its own parameter and passes value to task.
     */
    public Task$2(Task task, Object value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public final Object call(Object aVoid) throws Exception {
        return task.call(value);
    }
}
