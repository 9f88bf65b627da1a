package app.browser.ui;

import android.graphics.Bitmap;

public final class Tab {
    public PageError history;
    public boolean incognito;
    public TabWebView webView;
    public String title;
    public int progress;
    public boolean closed;
    public boolean muted;
    public Bitmap favicon;
    public Bitmap thumbnail;
    public long lastAccess;
    public String url;
    public boolean pinned;
    public Tab parent;
    /**
     * Only these two fields are volatile, so writes to them are visible across threads without
     * locking.
     */
    public volatile String pendingUrl;
    public volatile int pendingProgress;
}
