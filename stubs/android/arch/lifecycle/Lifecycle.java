/*
 * Stand-in for the Android Architecture Components lifecycle library (android.arch.lifecycle),
 * which no registry serves here: the members that the served support library 28.0.0 calls.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class Lifecycle {
    /** Told of each change of state; LiveData observers bound to an owner listen here. */
    interface StateListener {
        void onStateChanged();
    }

    final List<StateListener> listeners = new ArrayList<>();

    public abstract State getCurrentState();

    void addListener(StateListener listener) {
        listeners.add(listener);
    }

    void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
