package app.browser.ui;

import com.rendanix.browser.MainActivity;

/**
 * Every kind except 1 hands text to pickSuggestion. Kind 1 opens text directly as typed input and
 * closes the panel only afterwards.
 */
public final class TabAction implements g0.a_2 {
    public final int kind;
    public final SuggestPanel panel;
    public final String text;

    public TabAction(int i, SuggestPanel suggestPanel, String str) {
        this.kind = i;
        this.panel = suggestPanel;
        this.text = str;
    }

    @Override // g0.a_2
    public final Object a() {
        String str = this.text;
        SuggestPanel suggestPanel = this.panel;
        switch (this.kind) {
            case 0:
                SuggestPanel.pickSuggestion(suggestPanel, str);
                return X.d_2.c;
            case 1:
                MainActivity mainActivity = suggestPanel.activity;
                int i = MainActivity.NO_FLAGS;
                mainActivity.openUserInput(str);
                suggestPanel.dismiss();
                return X.d_2.c;
            case 2:
                SuggestPanel.pickSuggestion(suggestPanel, str);
                return X.d_2.c;
            default:
                SuggestPanel.pickSuggestion(suggestPanel, str);
                return X.d_2.c;
        }
    }
}
