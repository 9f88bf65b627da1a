package app.browser.ui;

import app.util.Marker;
import kotlin.jvm.functions.Function0;

/**
 * item must be a Tab for kind 0 and a Suggestion for any other kind. The panel closes before
 * switching to the tab or opening the suggestion's url.
 */
public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object item;
    public final SuggestPanel panel;

    public DeferredAction(SuggestPanel suggestPanel, Object obj, int i) {
        this.kind = i;
        this.panel = suggestPanel;
        this.item = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.item;
        SuggestPanel suggestPanel = this.panel;
        switch (this.kind) {
            case 0:
                suggestPanel.dismiss();
                suggestPanel.activity.switchToTab((Tab) obj);
                return Marker.UNIT;
            default:
                suggestPanel.dismiss();
                suggestPanel.activity.openUserInput(((Suggestion) obj).url);
                return Marker.UNIT;
        }
    }
}
