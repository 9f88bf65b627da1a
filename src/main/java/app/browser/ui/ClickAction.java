package app.browser.ui;

import android.view.View;

import app.util.Marker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 closes the panel, and kind 1 empties the input but leaves the panel open. Any other value
 * starts voice search.
 */
public final class ClickAction implements Function1 {
    public final int kind;
    public final SuggestPanel panel;

    public ClickAction(SuggestPanel suggestPanel, int i) {
        this.kind = i;
        this.panel = suggestPanel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        SuggestPanel suggestPanel = this.panel;
        View view = (View) obj;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "it");
                suggestPanel.dismiss();
                return Marker.UNIT;
            case 1:
                Intrinsics.checkNotNullParameter(view, "it");
                suggestPanel.input.setText("");
                return Marker.UNIT;
            default:
                Intrinsics.checkNotNullParameter(view, "it");
                suggestPanel.activity.startVoiceSearch();
                return Marker.UNIT;
        }
    }
}
