// Stand-in for androidx.activity.OnBackPressedDispatcher.LifecycleOnBackPressedCancellable: keeps a callback in the
// dispatcher's list from ON_START to ON_STOP of its lifecycle and drops it for good at ON_DESTROY.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.browser.ui.OnBackPressedCallback;

public final class LifecycleOnBackPressedCancellable implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final OnBackPressedCallback callback;
    private boolean added;

    public LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher, Lifecycle lifecycle, OnBackPressedCallback callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (!added) {
                dispatcher.onBackPressedCallbacks.add(callback);
                added = true;
                dispatcher.updateEnabledCallbacks();
                callback.enabledChangedCallback = new EnabledChangedCallback(0, dispatcher);
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            remove();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.removeObserver(this);
            callback.cancellables.remove(this);
            remove();
        }
    }

    private void remove() {
        if (!added) return;
        added = false;
        dispatcher.onBackPressedCallbacks.remove(callback);
        // The in-progress callback is cleared without calling its handleOnBackCancelled(), which
        // androidx calls before clearing it.
        if (dispatcher.inProgressCallback == callback) {
            dispatcher.inProgressCallback = null;
        }
        dispatcher.updateEnabledCallbacks();
        callback.enabledChangedCallback = null;
    }
}
