// Stand-in for the androidx.activity back lambdas without argument (minified name s): kind 0 and 2 are
// onBackInvoked (OnBackPressedDispatcher.onBackPressed()), kind 1 onBackCancelled (OnBackPressedDispatcher.b()).
package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class s implements Function0 {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public s(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            dispatcher.b();
        } else {
            dispatcher.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
