// Stand-in for androidx.activity.OnBackPressedDispatcher.LifecycleOnBackPressedCancellable: keeps a callback in the
// dispatcher's list from ON_START to ON_STOP of its lifecycle and drops it for good at ON_DESTROY.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r;
import androidx.lifecycle.t_2;

import app.browser.ui.CallbackRegistry;

public final class OnBackPressedDispatcher$LifecycleOnBackPressedCancellable implements p_2 {
    public final OnBackPressedDispatcher dispatcher;
    public final t_2 lifecycle;
    public final CallbackRegistry callback;
    private boolean added;

    public OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher, t_2 lifecycle, CallbackRegistry callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void b(r source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (!added) {
                dispatcher.b.add(callback);
                added = true;
                dispatcher.e();
                callback.handler = new y_2(0, dispatcher);
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            remove();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.removeObserver(this);
            callback.callbacks.remove(this);
            remove();
        }
    }

    private void remove() {
        if (!added) return;
        added = false;
        dispatcher.b.remove(callback);
        if (dispatcher.c_2 == callback) {
            dispatcher.c_2 = null;
        }
        dispatcher.e();
        callback.handler = null;
    }
}
