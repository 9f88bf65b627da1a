package app.browser.ui;

import android.view.View;

/**
 * kind 0 closes the panel, and kind 1 empties the input but leaves the panel open. Any other value
 * starts voice search.
 */
public final class ClickAction implements g0.l_2 {
    public final int kind;
    public final SuggestPanel panel;

    public ClickAction(SuggestPanel suggestPanel, int i) {
        this.kind = i;
        this.panel = suggestPanel;
    }

    @Override // g0.l_2
    public final Object b(Object obj) {
        SuggestPanel suggestPanel = this.panel;
        View view = (View) obj;
        switch (this.kind) {
            case 0:
                h0.c.e(view, "it");
                suggestPanel.dismiss();
                return X.d_2.c;
            case 1:
                h0.c.e(view, "it");
                suggestPanel.input.setText("");
                return X.d_2.c;
            default:
                h0.c.e(view, "it");
                suggestPanel.activity.startVoiceSearch();
                return X.d_2.c;
        }
    }
}
