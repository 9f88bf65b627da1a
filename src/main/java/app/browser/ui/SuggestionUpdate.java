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

    public SuggestionUpdate(int id, SuggestPanel panel, List list, String query) {
        this.id = id;
        this.panel = panel;
        this.list = list;
        this.query = query;
    }

    @Override
    public final void run() {
        if (this.id == panel.requestId
                && panel.input.getText().toString().equals(this.query)) {
            panel.suggestions = this.list;
            panel.render(this.query);
        }
    }
}
