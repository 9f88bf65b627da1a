/*
 * A deferred suggestion-panel action. It closes the panel first, then either switches to a tab
 * (kind 0, item is a Tab) or opens a suggestion's URL as user input (other kinds, item is a
 * Suggestion).
 */
package app.browser.ui;

import app.util.Marker;
import kotlin.jvm.functions.Function0;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object item;
    public final SuggestPanel panel;

    public DeferredAction(SuggestPanel panel, Object item, int kind) {
        this.kind = kind;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                panel.dismiss();
                panel.activity.switchToTab((Tab) item);
                return Marker.UNIT;
            default:
                panel.dismiss();
                // The cast needs item to be a Suggestion for every kind other than 0.
                panel.activity.openUserInput(((Suggestion) item).url);
                return Marker.UNIT;
        }
    }
}
