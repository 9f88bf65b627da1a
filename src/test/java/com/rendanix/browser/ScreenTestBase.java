package com.rendanix.browser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import app.browser.ui.AppState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Starts the browser window as Android does; the tests of the screen's jobs extend it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected ActivityController<? extends MainActivity> controller;

    /**
     * The store's queue is static: a save queued in an earlier test lost its delayed write when
     * Robolectric reset that test's loopers, and would keep later saves of that name from being written.
     */
    @Before
    public void clearSaveQueue() {
        synchronized (AppState.saveQueue) {
            AppState.saveQueue.clear();
        }
    }

    protected MainActivity start() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    protected MainActivity open(String url) {
        return start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected <T extends MainActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        idle();
        return c.get();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A request as the WebView hands it to its client. */
    protected static WebResourceRequest request(String url, boolean mainFrame, boolean gesture) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return gesture; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
