// Stand-in for the androidx.activity back lambdas without argument: kind 0 and 2 are onBackInvoked
// (OnBackPressedDispatcher.onBackPressed()), kind 1 onBackCancelled (OnBackPressedDispatcher.onBackCancelled()).
package androidx.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BackCallback implements Function0 {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public BackCallback(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            dispatcher.onBackCancelled();
        } else {
            dispatcher.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
