/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle),
 * which no registry serves here: the members that the served support library 28.0.0 calls.
 */
package android.arch.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry extends Lifecycle {
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public void markState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged();
        }
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                markState(State.CREATED);
                break;
            case ON_START:
            case ON_PAUSE:
                markState(State.STARTED);
                break;
            case ON_RESUME:
                markState(State.RESUMED);
                break;
            case ON_DESTROY:
                markState(State.DESTROYED);
                break;
            default:
                break;
        }
    }
}
