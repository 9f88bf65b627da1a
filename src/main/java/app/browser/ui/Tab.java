package app.browser.ui;

import android.graphics.Bitmap;

public final class Tab {
    public PageError error;
    public boolean translateOffered;
    public TabWebView webView;
    public String url;
    public int progress;
    public boolean desktopMode;
    public boolean loading;
    public Bitmap favicon;
    public Bitmap thumbnail;
    public long lastAccess;
    public String title;
    public boolean popup;
    public Tab parent;
    /**
     * Only these two fields are volatile, so writes to them are visible across threads without
     * locking.
     */
    public volatile String host;
    public volatile int blockedCount;
}
