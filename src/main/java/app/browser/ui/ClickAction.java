/*
 * Click handler for the suggestion panel, with kind chosen at construction. Kind 0 closes the
 * panel, kind 1 clears the input field, and any other kind starts voice search through the panel's
 * activity.
 */
package app.browser.ui;

import android.view.View;

import app.util.Marker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickAction implements Function1 {
    public final int kind;
    public final SuggestPanel panel;

    public ClickAction(SuggestPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke(Object clicked) {
        View view = (View) clicked;
        switch (this.kind) {
            case 0:
                // The view is only checked for null. The action uses the panel alone.
                Intrinsics.checkNotNullParameter(view, "it");
                panel.dismiss();
                return Marker.UNIT;
            case 1:
                Intrinsics.checkNotNullParameter(view, "it");
                // Clears only the text. The panel stays open.
                panel.input.setText("");
                return Marker.UNIT;
            default:
                Intrinsics.checkNotNullParameter(view, "it");
                panel.activity.startVoiceSearch();
                return Marker.UNIT;
        }
    }
}
