package app.browser.ui;

import android.view.View;
import android.widget.ScrollView;


/**
 * Posted after the tab switcher is laid out: scrolls the grid so that card index is visible,
 * centred where the grid allows. An index outside the grid (-1 when there is no current tab)
 * leaves the scroll where it is. Kind 1 is the only kind in use.
 */
public final class ScrollToTab implements Runnable {
    public final TabSwitcherOverlay overlay;
    public final int index;
    public final ScrollView scroll;
    public final int kind;

    public ScrollToTab(TabSwitcherOverlay overlay, int index, ScrollView scroll, int kind) {
        this.overlay = overlay;
        this.index = index;
        this.scroll = scroll;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.index < 0 || this.index >= this.overlay.grid.getChildCount()) {
            return;
        }
        View card = this.overlay.grid.getChildAt(this.index);
        // The card's top is relative to the grid, which is the scroll view's only child; scrollTo
        // clamps the offset to the scrollable range.
        int top = this.overlay.grid.getTop() + card.getTop();
        this.scroll.scrollTo(0, Math.max(0, top - (this.scroll.getHeight() - card.getHeight()) / 2));
    }
}
