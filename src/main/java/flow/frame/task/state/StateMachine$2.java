package flow.frame.task.state;

import flow.frame.task.AsyncLoader;
import flow.frame.task.SimpleCallback;

/**
 * Routes loader outcomes to whichever state is current when the result arrives.
 */
final class StateMachine$2 extends SimpleCallback<Object> {
    final StateMachine machine;
    final Object[] loaderHolder;

    StateMachine$2(StateMachine machine, Object[] objArr) {
        this.machine = machine;
        this.loaderHolder = objArr;
    }

    @Override
    public final void onSuccess(Object result) {
        super.onSuccess(result);

        // Read at callback time; the holder is filled before the loader starts.
        AsyncLoader loader = (AsyncLoader) this.loaderHolder[0];
        // The current state may differ from the one that started the load; StartingState compares
        // loaders to drop stale results.
        State state = (State) this.machine.stateHolder.current();
        state.onSuccess(loader, result);
    }
    
    @Override
    public final void onError(Throwable ex) {
        super.onError(ex);
        AsyncLoader loader = (AsyncLoader) this.loaderHolder[0];
        State state = (State) this.machine.stateHolder.current();
        state.onFailure(loader, ex);
    }
}
