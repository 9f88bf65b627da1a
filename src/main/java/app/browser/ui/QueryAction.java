package app.browser.ui;

import com.rendanix.browser.MainActivity;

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

    public QueryAction(int i, SuggestPanel suggestPanel, String str) {
        this.kind = i;
        this.panel = suggestPanel;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String str = this.text;
        SuggestPanel suggestPanel = this.panel;
        switch (this.kind) {
            case 0:
                SuggestPanel.submitQuery(suggestPanel, str);
                return Marker.UNIT;
            case 1:
                MainActivity mainActivity = suggestPanel.activity;
                mainActivity.openUserInput(str);
                suggestPanel.dismiss();
                return Marker.UNIT;
            case 2:
                SuggestPanel.submitQuery(suggestPanel, str);
                return Marker.UNIT;
            default:
                SuggestPanel.submitQuery(suggestPanel, str);
                return Marker.UNIT;
        }
    }
}
