package app.browser.actions;

import app.browser.ui.BrowserWebViewClient;
import app.browser.ui.Tab;
import app.browser.ui.TabSwitcherOverlay;

import com.rendanix.browser.MainActivity;

/**
 * Deferred UI step, posted to the main thread or run at the end of an animation. Kind 3: owner is
 * a BrowserWebViewClient and extra its MainActivity; refreshes the toolbar (blocked count) when
 * the client's tab is current. Any other kind: owner is a TabSwitcherOverlay and extra the swiped
 * Tab, which is closed.
 */
public final class AnimationEndAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object extra;

    public AnimationEndAction(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                MainActivity activity = (MainActivity) this.extra;
                if (((BrowserWebViewClient) this.owner).tab == activity.currentTab) {
                    activity.updateToolbar();
                }
                return;
            }
            default:
                ((TabSwitcherOverlay) this.owner).onTabChanged((Tab) this.extra);
                return;
        }
    }
}
