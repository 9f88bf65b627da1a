package app.browser.ui;

import java.util.List;

/**
 * The constructor's argument order picks the kind: id first gives 0, url first gives 1.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final int tabId;
    public final SuggestPanel panel;
    public final String url;

    public DelayedRunnable(int i, SuggestPanel suggestPanel, String str) {
        this.kind = 0;
        this.tabId = i;
        this.panel = suggestPanel;
        this.url = str;
    }

    public DelayedRunnable(String str, SuggestPanel suggestPanel, int i) {
        this.kind = 1;
        this.url = str;
        this.panel = suggestPanel;
        this.tabId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.tabId;
        SuggestPanel suggestPanel = this.panel;
        String str = this.url;
        switch (this.kind) {
            case 0:
                // A newer request changes requestId, so superseded queries are dropped before any
                // network call is made.
                if (i == suggestPanel.requestId) {
                    RemoteClient.executor.execute(new DelayedRunnable(str, suggestPanel, i));
                    return;
                }
                return;
            default:
                // Runs on the executor. The result goes back to the UI thread together with its id
                // and query, and SuggestionUpdate receives all three.
                final List listFetchSuggestions = RemoteClient.fetchSuggestions(str);
                suggestPanel.activity.runOnUiThread(new SuggestionUpdate(i, suggestPanel, listFetchSuggestions, str));
                return;
        }
    }
}
