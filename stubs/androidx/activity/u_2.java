// Stand-in for androidx.activity.OnBackPressedDispatcher.Api33Impl (minified name u_2): a() builds the platform
// OnBackInvokedCallback, b() registers it, c() unregisters it.
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.jvm.functions.Function0;

public final class u_2 {
    public static final u_2 a = new u_2();

    public final OnBackInvokedCallback a(Function0 onBackInvoked) {
        return onBackInvoked::invoke;
    }

    public final void b(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    public final void c(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
