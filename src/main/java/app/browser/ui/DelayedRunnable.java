/*
 * Two-step suggestion fetch that shares one class. Kind 0 runs first and checks that the request
 * is still current. If it is, kind 0 queues kind 1 on the RemoteClient executor. Kind 1 fetches
 * suggestions off the UI thread and posts a SuggestionUpdate back to the UI thread.
 */
package app.browser.ui;

import java.util.List;

/**
 * The constructor's argument order picks the kind: id first gives 0, query first gives 1.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final int requestId;
    public final SuggestPanel panel;
    public final String query;

    public DelayedRunnable(int requestId, SuggestPanel panel, String query) {
        this.kind = 0;
        this.requestId = requestId;
        this.panel = panel;
        this.query = query;
    }

    public DelayedRunnable(String query, SuggestPanel panel, int requestId) {
        this.kind = 1;
        this.query = query;
        this.panel = panel;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // panel.requestId changes when a newer request starts. A mismatch means this query
                // is stale, and nothing is fetched.
                if (requestId == panel.requestId) {
                    RemoteClient.executor.execute(new DelayedRunnable(query, panel, requestId));
                    return;
                }
                return;
            default:
                // The fetch runs on the executor thread, not the UI thread.
                final List suggestions = RemoteClient.fetchSuggestions(query);
                // requestId and query travel with the results so that SuggestionUpdate receives
                // them.
                panel.activity.runOnUiThread(new SuggestionUpdate(requestId, panel, suggestions, query));
                return;
        }
    }
}
