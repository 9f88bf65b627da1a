// Stand-in for androidx.lifecycle.LifecycleRegistry (minified name t_2): c_2 is the current state,
// d() is handleLifecycleEvent(). Observers are moved step by step to the current state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class t_2 {
    public Lifecycle.State c_2 = Lifecycle.State.INITIALIZED;
    private final r owner;
    private final ArrayList<p_2> observers = new ArrayList<>();
    private final HashMap<p_2, Lifecycle.State> states = new HashMap<>();

    public t_2(r owner) {
        this.owner = owner;
    }

    public void addObserver(p_2 observer) {
        if (states.containsKey(observer)) return;
        observers.add(observer);
        states.put(observer, c_2 == Lifecycle.State.DESTROYED ? Lifecycle.State.DESTROYED : Lifecycle.State.INITIALIZED);
        sync(observer);
    }

    public void removeObserver(p_2 observer) {
        observers.remove(observer);
        states.remove(observer);
    }

    public void d(Lifecycle.Event event) {
        c_2 = event.getTargetState();
        for (p_2 observer : new ArrayList<>(observers)) {
            sync(observer);
        }
    }

    private void sync(p_2 observer) {
        Lifecycle.State state;
        while ((state = states.get(observer)) != null && state != c_2) {
            Lifecycle.Event event = state.compareTo(c_2) < 0 ? Lifecycle.Event.upFrom(state) : Lifecycle.Event.downFrom(state);
            if (event == null) return;
            states.put(observer, event.getTargetState());
            observer.b(owner, event);
        }
    }
}
