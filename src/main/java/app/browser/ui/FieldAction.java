package app.browser.ui;

import android.view.View;
import android.widget.EditText;

import com.rendanix.browser.MainActivity;

/**
 * Each kind acts on the tab's title. Kind 0 copies it, kind 1 shares the tab, and other kinds put
 * the title in the input for editing.
 */
public final class FieldAction implements g0.l_2 {
    public final int kind;
    public final SuggestPanel panel;
    public final Tab item;

    public FieldAction(SuggestPanel suggestPanel, Tab tab, int i) {
        this.kind = i;
        this.panel = suggestPanel;
        this.item = tab;
    }

    @Override // g0.l_2
    public final Object b(Object obj) {
        View view = (View) obj;
        SuggestPanel suggestPanel = this.panel;
        Tab tab = this.item;
        switch (this.kind) {
            case 0:
                h0.c.e(view, "it");
                MainActivity.copyToClipboard(suggestPanel.activity, tab.title);
                suggestPanel.dismiss();
                return X.d_2.c;
            case 1:
                h0.c.e(view, "it");
                suggestPanel.dismiss();
                suggestPanel.activity.shareTab(tab);
                return X.d_2.c;
            default:
                h0.c.e(view, "it");
                suggestPanel.input.setText(tab.title);
                EditText editText = suggestPanel.input;
                // Puts the cursor after the last character, so typing adds to the end of the
                // title.
                editText.setSelection(editText.getText().length());
                return X.d_2.c;
        }
    }
}
