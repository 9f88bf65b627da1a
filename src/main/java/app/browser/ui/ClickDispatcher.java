package app.browser.ui;

import android.view.View;

/**
 * The target's type must match kind: g0.a_2 for 0, BottomSheetDialog for 1 and g0.l_2 otherwise.
 * On a mismatch the cast throws.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((g0.a_2) this.target).a();
                return;
            case 1:
                ((BottomSheetDialog) this.target).dialog.dismiss();
                return;
            default:
                ((g0.l_2) this.target).b(view);
                return;
        }
    }
}
