package app.browser.ui;

import android.view.View;
import android.widget.EditText;

import com.rendanix.browser.MainActivity;

import app.util.Marker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each kind acts on the tab's title. Kind 0 copies it, kind 1 shares the tab, and other kinds put
 * the title in the input for editing.
 */
public final class FieldAction implements Function1 {
    public final int kind;
    public final SuggestPanel panel;
    public final Tab item;

    public FieldAction(SuggestPanel suggestPanel, Tab tab, int i) {
        this.kind = i;
        this.panel = suggestPanel;
        this.item = tab;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        View view = (View) obj;
        SuggestPanel suggestPanel = this.panel;
        Tab tab = this.item;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "it");
                MainActivity.copyToClipboard(suggestPanel.activity, tab.url);
                suggestPanel.dismiss();
                return Marker.UNIT;
            case 1:
                Intrinsics.checkNotNullParameter(view, "it");
                suggestPanel.dismiss();
                suggestPanel.activity.shareTab(tab);
                return Marker.UNIT;
            default:
                Intrinsics.checkNotNullParameter(view, "it");
                suggestPanel.input.setText(tab.url);
                EditText editText = suggestPanel.input;
                // Puts the cursor after the last character, so typing adds to the end of the
                // title.
                editText.setSelection(editText.getText().length());
                return Marker.UNIT;
        }
    }
}
