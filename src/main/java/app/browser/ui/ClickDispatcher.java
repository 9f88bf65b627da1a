package app.browser.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The target's type must match kind: Function0 for 0, BottomSheetDialog for 1 and Function1 otherwise.
 * On a mismatch the cast throws.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Function0) this.target).invoke();
                return;
            case 1:
                ((BottomSheetDialog) this.target).dialog.dismiss();
                return;
            default:
                ((Function1) this.target).invoke(view);
                return;
        }
    }
}
