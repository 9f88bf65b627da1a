/*
 * A WebView that records when the page was last pulled past its top edge. The time is readable and
 * writable through the getter and setter.
 */
package app.browser.ui;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

public final class TabWebView extends WebView {
    /**
     * Time from SystemClock.uptimeMillis, which does not count deep sleep. It is 0 until the first
     * top overscroll.
     */
    public long lastTopOverscroll;

    public TabWebView(Context context) {
        super(context);
    }

    public final long getLastTopOverscroll() {
        return this.lastTopOverscroll;
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY with scrollY at or above the top means the scroll hit the top limit. An
        // overscroll at the bottom edge leaves the time unchanged.
        if (clampedY && scrollY <= 0) {
            this.lastTopOverscroll = SystemClock.uptimeMillis();
        }
    }

    public final void setLastTopOverscroll(long uptimeMillis) {
        this.lastTopOverscroll = uptimeMillis;
    }
}
