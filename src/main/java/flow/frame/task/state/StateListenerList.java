/*
 * Implements the machine's Listener by forwarding onLoading, onLoaded and onFailed to every
 * listener in its list, in insertion order; states reach it through the machine's listeners field.
 */
package flow.frame.task.state;

import java.util.ArrayList;
import java.util.List;

/*
 * 用于分发状态变化
 */
final class StateListenerList<T> implements StateMachine.Listener<T> {

    private List<StateMachine.Listener<T>> listeners = new ArrayList<>();

    @Override
    public final void onLoading(StateMachine<T> machine) {
        for (StateMachine.Listener<T> listener : listeners) {
            listener.onLoading(machine);
        }
    }

    @Override
    public final void onLoaded(StateMachine<T> machine) {
        for (StateMachine.Listener<T> listener : listeners) {
            listener.onLoaded(machine);
        }
    }

    @Override
    public final void onFailed(StateMachine<T> machine) {
        for (StateMachine.Listener<T> listener : listeners) {
            listener.onFailed(machine);
        }
    }

}
