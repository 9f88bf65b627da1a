package app.browser.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Shared click handler. Kinds 0 and 1 dismiss the owner's dialog before running callback, so the
 * action runs with the sheet already gone. Other kinds hide the tab switcher and switch to the
 * given tab.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object callback;

    public DialogClickListener(Object owner, int kind, Object callback) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                LinkMenuDialog linkMenuDialog = (LinkMenuDialog) this.owner;
                linkMenuDialog.dialog.dismiss();
                ((Function0) this.callback).invoke();
                return;
            case 1:
                MenuSheet themeTileView = (MenuSheet) this.owner;
                themeTileView.dialog.dismiss();
                ((Function0) this.callback).invoke();
                return;
            default:
                TabSwitcherOverlay tabSwitcherOverlay = (TabSwitcherOverlay) this.owner;
                tabSwitcherOverlay.hide();
                Tab tab = (Tab) this.callback;
                tabSwitcherOverlay.activity.switchToTab(tab);
                return;
        }
    }
}
