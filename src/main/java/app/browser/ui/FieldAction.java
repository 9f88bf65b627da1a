package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

import app.util.Marker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each kind acts on the tab's URL. Kind 0 copies it, kind 1 shares the tab, and other kinds put
 * the URL in the input for editing.
 */
public final class FieldAction implements Function1 {
    public final int kind;
    public final SuggestPanel panel;
    public final Tab tab;

    public FieldAction(SuggestPanel panel, Tab tab, int kind) {
        this.kind = kind;
        this.panel = panel;
        this.tab = tab;
    }

    @Override
    public final Object invoke(Object clicked) {
        View view = (View) clicked;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "it");
                MainActivity.copyToClipboard(panel.activity, tab.url);
                panel.dismiss();
                return Marker.UNIT;
            case 1:
                Intrinsics.checkNotNullParameter(view, "it");
                panel.dismiss();
                panel.activity.shareTab(tab);
                return Marker.UNIT;
            default:
                Intrinsics.checkNotNullParameter(view, "it");
                panel.input.setText(tab.url);
                // Puts the cursor after the last character, so typing adds to the end of the
                // URL.
                panel.input.setSelection(panel.input.getText().length());
                return Marker.UNIT;
        }
    }
}
