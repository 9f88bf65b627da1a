// Stand-in for androidx.activity.OnBackPressedDispatcher.Api33Impl: builds, registers and unregisters the platform
// OnBackInvokedCallback.
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.jvm.functions.Function0;

public final class Api33Impl {
    public static final Api33Impl INSTANCE = new Api33Impl();

    public final OnBackInvokedCallback createOnBackInvokedCallback(Function0 onBackInvoked) {
        return onBackInvoked::invoke;
    }

    public final void registerOnBackInvokedCallback(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public final void unregisterOnBackInvokedCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
