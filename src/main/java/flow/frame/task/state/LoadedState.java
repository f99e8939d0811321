/*
 * State holding a loaded non-null value: createTask returns a task yielding that value directly,
 * and consume moves back to LoadingState so the next task reloads.
 */
package flow.frame.task.state;

import flow.frame.task.Task;

/**
 * 加载成功
 */
public class LoadedState extends State {

    public static final String TAG = LoadedState.class.getSimpleName();

    private Object value;

    @Override
    final Task createTask() {
        return Task.fromValue(value);
    }

    @Override
    final Object getValue() {
        return value;
    }

    @Override
    public final void onStart(Object param) {
        super.onStart(param);

        // StartingState moves here only with a non-null result, so a null here fails immediately.
        if (param == null) {
            throw new IllegalStateException();
        }

        value = param;

        // Listeners are notified after the value is stored, so getResult already returns it inside
        // onLoaded.
        owner.listeners.onLoaded(owner);
    }

    /**
     * 消耗，切换回{@link LoadingState}
     */
    @Override
    public final boolean consume() {
        moveTo(LoadingState.class);

        return true;
    }
}
