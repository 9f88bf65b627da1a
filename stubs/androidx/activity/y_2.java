// Stand-in for the androidx.activity lambda kept as OnBackPressedCallback.enabledChangedCallback (minified name y_2):
// it re-counts the dispatcher's enabled callbacks (OnBackPressedDispatcher.e()).
package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class y_2 implements Function0 {
    public final int kind;
    public final OnBackPressedDispatcher dispatcher;

    public y_2(int kind, OnBackPressedDispatcher dispatcher) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        dispatcher.e();
        return Unit.INSTANCE;
    }
}
