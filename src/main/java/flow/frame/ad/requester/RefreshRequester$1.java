package flow.frame.ad.requester;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

class RefreshRequester$1 implements GenericLifecycleObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Events other than ON_RESUME enter this branch; ON_RESUME events are ignored.
        if (event != Lifecycle.Event.ON_RESUME) {
            Lifecycle.Event onPause = Lifecycle.Event.ON_PAUSE;
        }
    }
}
