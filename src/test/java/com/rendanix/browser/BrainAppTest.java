/*
 * Tests BrainApp.onCreate under Robolectric. The first test writes JSON store files into the app's
 * "brain" directory and runs onCreate. It then checks that stored values survive, that missing
 * keys and files get defaults, that the ad-block list is loaded once the thread named
 * "brain-adblock" ends, and that a started MainActivity opens the new-tab page. The second test
 * marks the process as incognito and checks which WebView directories onCreate deletes.
 */
package com.rendanix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.browser.ui.AdBlocker;
import app.browser.ui.AppState;
import app.browser.ui.UrlUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

public class BrainAppTest extends ScreenTestBase {
    /**
     * Robolectric has already created this application before the test, so the test body calls
     * onCreate a second time on the same object.
     */
    private final BrainApp app = (BrainApp) RuntimeEnvironment.getApplication();

    @Test
    public void startReadsTheStoresWithDefaultsAndOpensTheHomePage() throws Exception {
        File dir = new File(app.getFilesDir(), "brain");
        Files.writeString(new File(dir, "settings.json").toPath(), "{\"theme\":\"light\",\"newtab\":{\"city\":\"Омск\"}}");
        Files.writeString(new File(dir, "history.json").toPath(), "{\"visits\":[{\"id\":\"v\",\"url\":\"https://a.ru/\",\"time\":1}]}");
        Files.writeString(new File(dir, "downloads.json").toPath(), "{}");
        // Waits for any loader started when Robolectric first created the app, then clears the
        // flag, so the later true can only come from this onCreate call.
        joinLoader();
        AdBlocker.enabled = false;
        app.onCreate();

        assertEquals("light", AppState.getSettings().getString("theme"));
        assertEquals("yandex", AppState.getSettings().getString("searchEngine"));
        // The stored "newtab" object is merged with defaults rather than replacing them: the city
        // from the file is kept and "wallpaper" is still filled in.
        assertEquals("Омск", AppState.getSettings().getJSONObject("newtab").getString("city"));
        assertEquals("neural", AppState.getSettings().getJSONObject("newtab").getString("wallpaper"));
        // No bookmarks file was written here, so this is the default tree, with an empty "other"
        // folder.
        assertEquals(0, AppState.getBookmarks().getJSONObject("other").getJSONArray("children").length());
        assertEquals("v", AppState.history.getJSONObject(0).getString("id"));
        // downloads.json holds "{}", an object without a list, and it reads as zero downloads.
        assertEquals(0, AppState.getDownloads().length());
        joinLoader();
        assertTrue(AdBlocker.enabled);
        assertTrue(((Set<?>) AdBlocker.blockList).contains("doubleclick.net"));

        MainActivity activity = start();
        assertEquals("brain://newtab/", activity.currentTab.url);
        assertEquals(UrlUtils.brainToAssetUrl("brain://newtab/"), Shadows.shadowOf(activity.currentTab.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.bottom.getVisibility());
        assertTrue(activity.bottom.getChildCount() > 0);
    }

    @Test
    public void incognitoProcessDeletesOnlyTheIncognitoWebViewData() throws Exception {
        File data = new File(app.getDataDir(), "app_webview_incognito");
        File cache = new File(app.getCacheDir(), "WebView_incognito");
        File normal = new File(app.getDataDir(), "app_webview");
        // mkdirs returns true only when it creates the directory, so each directory starts absent.
        // The "Default" child makes each one non-empty, so deleting it must remove its contents
        // too.
        for (File f : new File[]{data, cache, normal}) assertTrue(new File(f, "Default").mkdirs());
        ShadowApplication.setProcessName(app.getPackageName() + ":incognito");
        app.onCreate();

        assertTrue(BrainApp.isIncognito);
        assertFalse(data.exists());
        assertFalse(cache.exists());
        assertTrue(normal.exists());
    }

    private static void joinLoader() throws InterruptedException {
        // Joins every live thread with that name and returns at once when none is running.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("brain-adblock")) t.join();
    }
}
