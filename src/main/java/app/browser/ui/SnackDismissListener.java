/*
 * Click handler for a snack view: it first runs an optional callback, then removes that view from
 * the activity's snackBox.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Тап на «плашку» внизу экрана: выполнить необязательный [callback], затем
 * убрать плашку из snackBox.
 */
public final class SnackDismissListener implements View.OnClickListener {

    public final Function0 callback;
    public final MainActivity activity;
    public final LinearLayout snackView;

    public SnackDismissListener(Function0 callback, MainActivity activity, LinearLayout snackView) {
        this.callback = callback;
        this.activity = activity;
        this.snackView = snackView;
    }

    @Override
    public final void onClick(View view) {
        // With a null callback, the tap only dismisses the snack.
        if (callback != null) {
            callback.invoke();
        }
        ViewGroup snackBox = activity.snackBox;
        // snackBox is a late-initialised field; if it has not been set, this throws an
        // uninitialised-property exception and nothing is removed.
        if (snackBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("snackBox");
            throw null;
        }
        snackBox.removeView(snackView);
    }
}
