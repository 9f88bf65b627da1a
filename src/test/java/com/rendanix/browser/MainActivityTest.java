/*
 * Drives MainActivity through Robolectric as a user would. The helpers find views by visible text
 * or content description, click the nearest clickable ancestor, and call the WebViewClient and
 * WebChromeClient the activity installed on a tab's WebView to simulate page events. Each test
 * starts the window through ScreenTestBase and checks one area: tabs, the omnibox, the tab panel,
 * loading, back handling, session saving, snackbars, incognito or window insets. Settings,
 * history, bookmarks and saves go through the static AppState, so a step that changes it affects
 * later steps of the same test. saved() lets the delayed writes run before it reads a file.
 */
package com.rendanix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.ui.AppState;
import app.browser.ui.ColorTheme;
import app.browser.ui.Tab;
import app.browser.ui.TabWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends ScreenTestBase {

    /** The last view (top-most) whose text or description contains label, in the showing dialog if any. */
    private static View find(MainActivity a, String label) {
        ArrayList<View> out = new ArrayList<>();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // While a dialog shows, only its views are searched, so nothing behind the dialog can be
        // found or clicked.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
        // Matching is a case-insensitive substring match, so "Вкладки" also finds the panel title
        // "Вкладки · 3".
        root.findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }

    /** Clicks the view with the label, or the button that holds it. */
    private static void click(MainActivity a, String label) {
        View view = find(a, label);
        // Climbs from an icon or text to the container that owns the listener. If no view matches
        // the label, view is null and the test fails here with a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(label, view.performClick());
        // Runs the work the click posted to the main looper, so the next assertion sees its
        // effect.
        idle();
    }

    private static WebViewClient client(Tab tab) {
        return shadowOf(tab.webView).getWebViewClient();
    }

    private static WebChromeClient chrome(Tab tab) {
        return shadowOf(tab.webView).getWebChromeClient();
    }

    private static String loaded(Tab tab) {
        return shadowOf(tab.webView).getLastLoadedUrl();
    }

    private static int icon(View view) {
        // Gives the resource id the ImageView's drawable was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "brain/" + name + ".json");
    }

    /** Lets the debounced saves run, then reads the file (null when it was not written). */
    private static String saved(String name) throws Exception {
        // Advances the main looper by 2 s, then the looper of AppState.handler by 1 s, so delayed
        // saves queued within those spans on either looper get written.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(AppState.handler.getLooper()).idleFor(1, TimeUnit.SECONDS);
        return file(name).exists() ? new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8) : null;
    }

    @Test
    public void startShowsScreenRestoresTabsAndOpensViewIntent() throws Exception {
        // Saves a session with two tabs, where the second (index 1) is current.
        Files.write(file("session").toPath(), ("{\"tabs\":[{\"url\":\"https://a.test/\",\"title\":\"A\"},"
                + "{\"url\":\"https://b.test/\",\"title\":\"B\"}],\"current\":1}").getBytes(StandardCharsets.UTF_8));
        MainActivity a = open("https://example.com/");
        for (View v : new View[]{a.bottom, a.progress, a.translateChip, a.snackBox, a.getOverlayHost()}) {
            assertTrue(v.isAttachedToWindow());
        }
        assertNotNull(find(a, "Меню"));
        // Three tabs: the two restored ones plus one appended for the VIEW intent.
        assertEquals(3, a.tabs.size());
        assertEquals("A", a.tabs.get(0).title);
        // restored tabs get their WebView when first shown
        assertNull(a.tabs.get(0).webView);
        // The tab that was current in the session gets its WebView and loads, even though the
        // intent's tab then becomes current.
        assertEquals("https://b.test/", loaded(a.tabs.get(1)));
        assertSame(a.tabs.get(2), a.currentTab);
        assertEquals("https://example.com/", loaded(a.currentTab));
        assertNotNull(find(a, "example.com"));
        // the running window (singleTask) gets later links through onNewIntent; other schemes are not opened
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.test/")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://new.test/")));
        // Only the https link added a tab: the count goes from 3 to 4, not 5.
        assertEquals(4, a.tabs.size());
        assertEquals("https://new.test/", loaded(a.currentTab));

        AppState.updateSettings(new JSONObject().put("startup", "newtab").put("homepage", "https://home.test/"));
        assertEquals("brain://newtab/", start().currentTab.url);
        AppState.updateSettings(new JSONObject().put("startup", "homepage"));
        // The second update sets only "startup", yet the homepage from the first update still
        // applies, so updateSettings merges keys instead of replacing the settings.
        assertEquals("https://home.test/", start().currentTab.url);
    }

    @Test
    public void omniboxOpensUrlsSearchesAndActsOnThePage() throws Exception {
        // The history title and the bookmark title both contain "kotlin", so both should appear as
        // omnibox suggestions below.
        AppState.recordVisit("https://kotlinlang.org/", "Kotlin docs");
        AppState.addBookmark(new JSONObject().put("url", "https://book.test/").put("title", "Kotlin book"));
        MainActivity a = open("https://example.com/");
        Tab tab = a.currentTab;
        // This tab does not become current: the address label still reads example.com, and the
        // switch further down is needed to reach it.
        Tab other = a.createTab("https://kotlin.test/", true, null);
        click(a, "example.com");
        assertEquals("https://example.com/", a.omnibox.input.getText().toString());
        click(a, "Копировать ссылку");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(a, "Поделиться");
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/", share.getStringExtra(Intent.EXTRA_TEXT));
        a.omnibox.input.setSelection(0);
        click(a, "Изменить адрес");
        assertEquals(20, a.omnibox.input.getSelectionStart());
        click(a, "Очистить");
        assertEquals("", a.omnibox.input.getText().toString());
        // Submitting empty text leaves the omnibox open.
        a.omnibox.input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNotNull(a.omnibox);
        a.omnibox.input.setText("example.org");
        click(a, "Перейти на сайт");
        assertNull(a.omnibox);
        assertEquals("https://example.org", loaded(tab));

        click(a, "example.com");
        a.omnibox.input.setText("kotlin");
        assertNotNull(find(a, "Искать в Яндекс"));
        assertNotNull(find(a, "Kotlin docs"));
        assertNotNull(find(a, "Kotlin book"));
        a.omnibox.input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(a.omnibox);
        // Text that is not an address becomes a search with the default engine, yandex, with the
        // text as the "text" parameter.
        assertEquals("https://yandex.ru/search/?text=kotlin", loaded(tab));

        click(a, "example.com");
        a.omnibox.input.setText("kotlin");
        click(a, "Перейти на вкладку");
        assertSame(other, a.currentTab);
        click(a, "kotlin.test");
        click(a, "Закрыть");
        assertNull(a.omnibox);
        // Closing the omnibox also removes its view from the overlay host.
        assertEquals(0, a.getOverlayHost().getChildCount());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        MainActivity a = open("https://example.com/");
        Tab first = a.currentTab;
        click(a, "Вкладки");
        assertNotNull(find(a, "Вкладки · 1"));
        click(a, "Новая вкладка");
        // "New tab" closes the panel and opens the omnibox over the new tab.
        assertNull(a.panel);
        assertNotNull(a.omnibox);
        a.omnibox.dismiss();
        // a long press on the tabs button opens a new tab with the omnibox over it
        assertTrue(find(a, "Вкладки").performLongClick());
        assertNotNull(a.omnibox);
        a.omnibox.dismiss();
        // The first tab, the one from "New tab" and the one from the long press.
        assertEquals(3, a.tabs.size());
        assertEquals("brain://newtab/", a.currentTab.url);

        click(a, "Вкладки");
        assertNotNull(find(a, "Вкладки · 3"));
        // Card 0 belongs to the first tab; clicking it selects that tab and closes the panel.
        assertTrue(a.panel.grid.getChildAt(0).performClick());
        assertSame(first, a.currentTab);
        assertNull(a.panel);

        click(a, "Вкладки");
        Tab closed = a.tabs.get(1);
        ArrayList<View> close = new ArrayList<>();
        // The close button is matched by its content description, searching only inside the second
        // card.
        a.panel.grid.getChildAt(1).findViewsWithText(close, "Закрыть вкладку", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(close.get(0).performClick());
        assertFalse(a.tabs.contains(closed));
        assertNotNull(find(a, "Вкладки · 2"));

        Tab swiped = a.tabs.get(1);
        View card = a.panel.grid.getChildAt(1);
        // The card needs a size before it gets touch events. Here it is 200 px wide, and the move
        // goes 140 px right (10 to 150) and 2 px down.
        card.layout(0, 0, 200, 300);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 12, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 12, 0));
        // The card is removed through posted work, so the looper must advance before the tab is
        // gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(a.tabs.contains(swiped));
        assertEquals(1, a.tabs.size());

        click(a, "Закрыть все");
        assertEquals(1, a.tabs.size());
        assertNotSame(first, a.currentTab);
        // Closing all tabs replaces them with one new tab and drops the old tab's WebView.
        assertNull(first.webView);
        assertNull(a.panel);

        Tab popup = MainActivity.createTab(a, null, a.currentTab, null);
        // The page asking to close its own window removes its tab.
        chrome(popup).onCloseWindow(popup.webView);
        assertFalse(a.tabs.contains(popup));
    }

    @Test
    public void loadingFollowsThePageAndRecovers() {
        MainActivity a = open("https://example.com/");
        Tab tab = a.currentTab;
        TabWebView web = tab.webView;
        View reload = find(a, "Обновить");
        client(tab).onPageStarted(web, "https://example.com/", null);
        chrome(tab).onProgressChanged(web, 40);
        assertEquals(40, a.progress.getProgress());
        // While loading, the reload button shows a close icon and stops the load instead of
        // reloading, so the reload count stays 0.
        assertEquals(R.drawable.ic_close, icon(reload));
        reload.performClick();
        assertEquals(0, shadowOf(web).getReloadInvocations());
        client(tab).onPageFinished(web, "https://example.com/");
        chrome(tab).onProgressChanged(web, 100);
        assertEquals(R.drawable.ic_refresh, icon(reload));
        reload.performClick();
        // Once progress reaches 100 after the page finished, the icon turns back to refresh and a
        // click reloads.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The WebView sits two levels below the SwipeRefreshLayout.
        SwipeRefreshLayout refresher = (SwipeRefreshLayout) web.getParent().getParent();
        // the pull starts only right after the page was overscrolled at its top
        assertTrue(refresher.canChildScrollUp());
        // An overscroll clamped at the top (scroll 0, clampedY true) is what lets the refresher
        // take the pull.
        web.onOverScrolled(0, 0, false, true);
        assertFalse(refresher.canChildScrollUp());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresher, "mListener")).onRefresh();
        assertEquals(2, shadowOf(web).getReloadInvocations());

        client(tab).onReceivedError(web, request("https://example.com/", true, false), error("net::ERR_NAME_NOT_RESOLVED"));
        client(tab).onReceivedError(web, request("https://example.com/ad.js", false, false), error("other"));
        View retry = find(a, "Повторить");
        assertTrue(((View) retry.getParent()).isShown());
        assertNotNull(find(a, "net::ERR_NAME_NOT_RESOLVED"));
        // Only the main-frame error shows the error view; the failure of the ad.js subresource
        // shows nothing.
        assertNull(find(a, "other"));
        retry.performClick();
        assertEquals(3, shadowOf(web).getReloadInvocations());

        // Returning true tells the WebView the crash was handled. The tab then builds a new
        // attached WebView, reloads the same URL, and destroys the old one.
        assertTrue(client(tab).onRenderProcessGone(web, null));
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNotSame(web, tab.webView);
        assertTrue(tab.webView.isAttachedToWindow());
        assertEquals("https://example.com/", loaded(tab));
        assertNotNull(find(a, "Страница перезагружена после сбоя"));
    }

    private static WebResourceError error(String description) {
        return new WebResourceError() {
            // Every error made here has code -2; only the description changes between calls.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return description; }
        };
    }

    @Test
    public void backClosesWhatIsOnTopThenGoesBack() {
        MainActivity a = open("https://example.com/");
        Tab parent = a.currentTab;
        click(a, "example.com");
        // Back closes one thing per press, in this order: omnibox, tab panel, find bar, fullscreen
        // view, page history, then a child tab.
        a.onBackPressed();
        assertNull(a.omnibox);
        click(a, "Вкладки");
        a.onBackPressed();
        assertNull(a.panel);
        a.showFindBar();
        a.onBackPressed();
        assertFalse(a.findCount.isShown());
        boolean[] hidden = {false};
        // Back on a fullscreen page view has to call the page's hide callback, which is how the
        // page learns it left fullscreen.
        chrome(parent).onShowCustomView(new View(a), () -> hidden[0] = true);
        a.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(a.fullscreenView);
        shadowOf(parent.webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(parent.webView).getGoBackInvocations());
        shadowOf(parent.webView).setCanGoBack(false);

        Tab child = MainActivity.createTab(a, "https://child.test/", parent, null, 26);
        assertSame(child, a.currentTab);
        // A tab opened from a parent closes on back and returns to that parent rather than leaving
        // the app.
        a.onBackPressed();
        assertFalse(a.tabs.contains(child));
        assertSame(parent, a.currentTab);
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        // With nothing left to close or go back to, back moves the task to the background instead
        // of finishing it.
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void sessionIsSavedWhenPagesFinishAndOnPause() throws Exception {
        MainActivity a = open("https://example.com/");
        // Flushes the save queued during startup, then deletes the file, so the next read sees
        // only the write the next step triggers.
        saved("session");
        file("session").delete();
        client(a.currentTab).onPageFinished(a.currentTab.webView, "https://example.com/next");
        // The file holds slashes escaped as \/ by Android's org.json, so the expected text
        // includes the backslash.
        assertTrue(saved("session").contains("example.com\\/next"));
        file("session").delete();
        a.currentTab.title = "Next";
        // Pausing saves the session even though no page finished after the title changed.
        controller.pause();
        assertTrue(saved("session").contains("\"title\":\"Next\""));

        // with closeTabsOnExit the exit tile closes the tabs, so the next start restores none
        AppState.updateSettings(new JSONObject().put("closeTabsOnExit", true).put("homepage", "https://home.test/"));
        controller.resume();
        click(a, "Меню");
        click(a, "Выход");
        controller.pause();
        // The exit tile closed every tab before the pause, so the saved session has an empty list.
        assertTrue(saved("session").contains("\"tabs\":[]"));
        MainActivity next = start();
        assertEquals(1, next.tabs.size());
        // With no tabs to restore, the next start opens one tab at the homepage set above.
        assertEquals("https://home.test/", next.currentTab.url);
    }

    @Test
    public void snackbarFadesOutAndItsActionRemovesIt() {
        MainActivity a = start();
        a.showSnackbar("Привет", null, null);
        assertEquals(1, a.snackBox.getChildCount());
        // A snackbar without an action removes itself within 4 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, a.snackBox.getChildCount());
        boolean[] ran = {false};
        a.showSnackbar("Вкладка закрыта", "Вернуть", () -> {
            ran[0] = true;
            // The action is a Kotlin Function0<Unit>, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        click(a, "Вернуть");
        assertTrue(ran[0]);
        // Running the action also removes the snackbar right away, without waiting for the fade.
        assertEquals(0, a.snackBox.getChildCount());
    }

    @Test
    public void incognitoKeepsNoTracesAndIsOpenedFromSwitcherAndLinkMenu() throws Exception {
        MainActivity a = open("https://example.com/");
        click(a, "Вкладки");
        click(a, "Инкогнито");
        assertEquals(IncognitoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a.currentTab.webView).setHitTestResult(ShadowWebView.createHitTestResult(7, "https://link.test/"));
        TabWebView web = a.currentTab.webView;
        // Long-pressing the WebView uses its hit-test result, set above to a link, and opens the
        // link menu.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        click(a, "Открыть в режиме инкогнито");
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://link.test/", link.getDataString());
        // The manifest runs this activity in a process whose name ends with ":incognito", the
        // suffix BrainAppTest uses when it checks what onCreate deletes.
        assertTrue(a.getPackageManager().getActivityInfo(link.getComponent(), 0).processName.endsWith(":incognito"));

        saved("session");
        // The session is flushed and deleted first, so the null at the pause below proves
        // incognito writes no session at all.
        file("session").delete();
        MainActivity i = start(IncognitoActivity.class, link);
        View root = (View) i.main.getParent();
        // The incognito window is drawn in the dark violet theme.
        assertEquals(new ColorTheme("violet", true).surfaceColor, ((ColorDrawable) root.getBackground()).getColor());
        Tab tab = i.currentTab;
        int visits = AppState.history.length();
        client(tab).doUpdateVisitedHistory(tab.webView, "https://link.test/", false);
        client(tab).onPageFinished(tab.webView, "https://link.test/");
        // Neither the history update nor the finished page adds a visit.
        assertEquals(visits, AppState.history.length());
        controller.pause();
        assertNull(saved("session"));
        controller.resume();
        click(i, "Вкладки");
        click(i, "Закрыть все");
        // Closing every tab in incognito finishes the activity instead of opening a new tab.
        assertTrue(i.isFinishing());
    }

    @Test
    public void insetsPadTheContentAndTheKeyboardHidesTheBottomBar() {
        MainActivity a = start();
        View root = (View) a.main.getParent();
        ViewCompat.dispatchApplyWindowInsets(root, insets(true));
        assertEquals(40, a.main.getPaddingTop());
        // With the keyboard up, the content gets the 500 px keyboard inset as bottom padding and
        // the bottom bar is hidden.
        assertEquals(500, a.main.getPaddingBottom());
        assertEquals(View.GONE, a.bottom.getVisibility());
        assertEquals(500, a.getOverlayHost().getPaddingBottom());
        ViewCompat.dispatchApplyWindowInsets(root, insets(false));
        // Without the keyboard, the content has no bottom padding. The visible bottom bar takes
        // the 30 px system-bar inset itself, and the overlay host is padded by the same amount.
        assertEquals(0, a.main.getPaddingBottom());
        assertEquals(View.VISIBLE, a.bottom.getVisibility());
        assertEquals(30, a.bottom.getPaddingBottom());
        assertEquals(30, a.getOverlayHost().getPaddingBottom());
    }

    private static WindowInsetsCompat insets(boolean keyboard) {
        // System bars are always 40 px at the top and 30 px at the bottom. The keyboard adds a 500
        // px bottom inset and is marked visible only when keyboard is true.
        return new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 40, 0, 30))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, keyboard ? 500 : 0))
                .setVisible(WindowInsetsCompat.Type.ime(), keyboard).build();
    }
}
