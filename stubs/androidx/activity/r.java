// Stand-in for the androidx.activity back-gesture lambdas taking a BackEvent (minified name r): kind 0 is
// onBackStarted (remembers the last enabled callback as the one in progress), kind 1 onBackProgressed.
package androidx.activity;

import app.browser.ui.CallbackRegistry;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class r implements Function1 {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public r(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object backEvent) {
        if (kind == 0) {
            ListIterator it = dispatcher.b.listIterator(dispatcher.b.size());
            while (it.hasPrevious()) {
                CallbackRegistry callback = (CallbackRegistry) it.previous();
                if (callback.enabled) {
                    dispatcher.c_2 = callback;
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
