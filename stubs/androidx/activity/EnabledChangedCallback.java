// Stand-in for the androidx.activity lambda kept as OnBackPressedCallback.enabledChangedCallback: it re-counts the
// dispatcher's enabled callbacks (OnBackPressedDispatcher.updateEnabledCallbacks()).
package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EnabledChangedCallback implements Function0 {
    public final int kind;
    public final OnBackPressedDispatcher dispatcher;

    public EnabledChangedCallback(int kind, OnBackPressedDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        dispatcher.updateEnabledCallbacks();
        return Unit.INSTANCE;
    }
}
