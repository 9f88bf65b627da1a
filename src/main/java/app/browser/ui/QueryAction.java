package app.browser.ui;

import app.util.Marker;
import kotlin.jvm.functions.Function0;

/**
 * Every kind except 1 hands text to submitQuery. Kind 1 opens text directly as typed input and
 * closes the panel only afterwards.
 */
public final class QueryAction implements Function0 {
    public final int kind;
    public final SuggestPanel panel;
    public final String text;

    public QueryAction(int kind, SuggestPanel panel, String text) {
        this.kind = kind;
        this.panel = panel;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SuggestPanel.submitQuery(panel, text);
                return Marker.UNIT;
            case 1:
                panel.activity.openUserInput(text);
                panel.dismiss();
                return Marker.UNIT;
            case 2:
                SuggestPanel.submitQuery(panel, text);
                return Marker.UNIT;
            default:
                SuggestPanel.submitQuery(panel, text);
                return Marker.UNIT;
        }
    }
}
