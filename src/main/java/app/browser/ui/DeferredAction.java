package app.browser.ui;

/**
 * item must be a Tab for kind 0 and a Suggestion for any other kind. The panel closes before
 * switching to the tab or opening the suggestion's url.
 */
public final class DeferredAction implements g0.a_2 {
    public final int kind;
    public final Object item;
    public final SuggestPanel panel;

    public DeferredAction(SuggestPanel suggestPanel, Object obj, int i) {
        this.kind = i;
        this.panel = suggestPanel;
        this.item = obj;
    }

    @Override // g0.a_2
    public final Object a() {
        Object obj = this.item;
        SuggestPanel suggestPanel = this.panel;
        switch (this.kind) {
            case 0:
                suggestPanel.dismiss();
                suggestPanel.activity.switchToTab((Tab) obj);
                return X.d_2.c;
            default:
                suggestPanel.dismiss();
                suggestPanel.activity.openUserInput(((Suggestion) obj).url);
                return X.d_2.c;
        }
    }
}
