// Stand-in for the androidx.activity back-gesture lambdas taking a BackEvent: kind 0 is
// onBackStarted (remembers the last enabled callback as the one in progress), kind 1 onBackProgressed.
package androidx.activity;

import app.browser.ui.OnBackPressedCallback;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BackEventCallback implements Function1 {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public BackEventCallback(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object backEvent) {
        if (kind == 0) {
            ListIterator it = dispatcher.onBackPressedCallbacks.listIterator(dispatcher.onBackPressedCallbacks.size());
            while (it.hasPrevious()) {
                OnBackPressedCallback callback = (OnBackPressedCallback) it.previous();
                if (callback.enabled) {
                    dispatcher.inProgressCallback = callback;
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
