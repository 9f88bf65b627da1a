package app.browser.ui;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

public final class TabWebView extends WebView {
    public long lastTopOverscroll;

    public TabWebView(Context context) {
        super(context);
    }

    public final long getLastTopOverscroll() {
        return this.lastTopOverscroll;
    }

    @Override // android.webkit.WebView
    public final void onOverScrolled(int i, int i2, boolean z, boolean z2) {
        super.onOverScrolled(i, i2, z, z2);
        // Records when the page is pulled past its top edge, meaning Y is clamped at scroll 0 or
        // above. uptimeMillis does not count deep sleep, so readers must compare against the same
        // clock.
        if (z2 && i2 <= 0) {
            this.lastTopOverscroll = SystemClock.uptimeMillis();
        }
    }

    public final void setLastTopOverscroll(long j) {
        this.lastTopOverscroll = j;
    }
}
