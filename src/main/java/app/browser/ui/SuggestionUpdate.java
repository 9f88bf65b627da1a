package app.browser.ui;

import java.util.List;

/**
 * Applies fetched suggestions on the UI thread, only if no newer refresh started and the input
 * still holds the same text.
 */
public final class SuggestionUpdate implements Runnable {
    public final int id;
    public final SuggestPanel panel;
    public final List list;
    public final String query;

    public SuggestionUpdate(int i, SuggestPanel suggestPanel, List list, String str) {
        this.id = i;
        this.panel = suggestPanel;
        this.list = list;
        this.query = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SuggestPanel suggestPanel = this.panel;
        if (this.id == suggestPanel.requestId
                && suggestPanel.input.getText().toString().equals(this.query)) {
            suggestPanel.suggestions = this.list;
            suggestPanel.render(this.query);
        }
    }
}
