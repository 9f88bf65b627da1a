/*
 * Robolectric tests that drive AppState's bookmark tree, visit history, settings and downloads,
 * UrlUtils' address conversions and AdBlocker's request filtering, checking in-memory results
 * after each call. Writes to disk are delayed: saved() advances the looper behind AppState.handler
 * so the pending save runs, then reads the file back. The adBlock test opens a page through
 * ScreenTestBase, waits for the blocker to switch on, and calls the tab's WebViewClient directly.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.rendanix.browser.BrainApp;
import com.rendanix.browser.MainActivity;
import com.rendanix.browser.ScreenTestBase;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

public class AppStateTest extends ScreenTestBase {

    /** What the store's save thread has written once the 400 ms delay has passed. */
    private static JSONObject saved(String name) {
        // Advancing the shadow looper's clock by 400 ms runs the delayed save; reading without it
        // gives the old file, which is why the read at 171 is still null.
        Shadows.shadowOf(AppState.handler.getLooper()).idleFor(Duration.ofMillis(400));
        return AppState.readJson(name);
    }

    /**
     * Joins the titles of a folder's direct children with single spaces; an empty folder gives "".
     */
    private static String titles(JSONObject folder) throws Exception {
        JSONArray children = folder.getJSONArray("children");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < children.length(); i++) out.append(children.getJSONObject(i).getString("title")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void bookmarks() throws Exception {
        // A folder with no parentId lands in "bar". A bookmark without a title takes its URL as
        // title (checked at 154). An unknown parentId such as "nope" also falls back to "bar",
        // giving "F B".
        JSONObject folder = AppState.addBookmark(new JSONObject().put("type", "folder").put("title", "F"));
        JSONObject a = AppState.addBookmark(new JSONObject().put("url", "https://a.ru/").put("parentId", "other"));
        JSONObject b = AppState.addBookmark(new JSONObject().put("url", "https://b.ru/").put("title", "B").put("parentId", "nope"));
        String f = folder.getString("id");
        assertEquals("F B", titles(AppState.getBookmarks().getJSONObject("bar")));
        assertEquals("https://a.ru/", a.getString("title"));

        AppState.updateBookmark(b.getString("id"), new JSONObject().put("title", "B2").put("url", "https://b2.ru/").put("parentId", f));
        assertEquals("B2", titles(folder));
        // assertSame shows the tree keeps the very objects addBookmark returned, so lookups hand
        // back live entries.
        assertSame(b, AppState.findBookmarkByUrl("https://b2.ru/"));
        // Roots cannot be edited, removed or used as move sources, and a folder cannot be moved
        // into itself; all of these are refused here.
        assertNull(AppState.updateBookmark("bar", new JSONObject().put("title", "X")));
        assertFalse(AppState.removeBookmark("other"));
        assertFalse(AppState.moveBookmark(0, f, f));
        // Making a folder its own parent is ignored, so "bar" still lists only F.
        AppState.updateBookmark(f, new JSONObject().put("parentId", f));
        assertEquals("F", titles(AppState.getBookmarks().getJSONObject("bar")));

        assertTrue(AppState.moveBookmark(0, a.getString("id"), "bar"));
        assertEquals("https://a.ru/ F", titles(AppState.getBookmarks().getJSONObject("bar")));
        AppState.addBookmark(new JSONObject().put("url", "https://c.ru/").put("title", "C"));
        // Starting from [a, F, C], moving a to index 2 ends as F, a, C (checked at 173), not F, C,
        // a.
        assertTrue(AppState.moveBookmark(2, a.getString("id"), "bar"));
        assertTrue(AppState.removeBookmark(b.getString("id")));
        assertNull(AppState.findBookmarkByUrl("https://b2.ru/"));
        assertNull(AppState.readJson("bookmarks"));
        JSONObject file = saved("bookmarks");
        assertEquals("F https://a.ru/ C", titles(file.getJSONObject("bar")));
        // Removing b emptied folder F, so its saved children give an empty title string.
        assertEquals("", titles(file.getJSONObject("bar").getJSONArray("children").getJSONObject(0)));
        assertEquals("Закладки", file.getJSONObject("bar").getString("title"));
    }

    @Test
    public void history() throws Exception {
        // In incognito mode visits are not recorded and nothing is saved.
        BrainApp.isIncognito = true;
        AppState.recordVisit("https://a.ru/", "A");
        assertNull(saved("history"));
        BrainApp.isIncognito = false;
        AppState.recordVisit("https://a.ru/", "A2");
        // Revisiting the same URL merges into one entry, and a blank title does not overwrite the
        // earlier "A2".
        AppState.recordVisit("https://a.ru/", " ");
        assertEquals(1, AppState.history.length());
        assertEquals("A2", AppState.history.getJSONObject(0).getString("title"));
        // Once the entry is aged 31 days, the next visit to the same URL adds a new entry instead
        // of merging, so three visits are saved.
        long old = System.currentTimeMillis() - 31 * 86400000L;
        AppState.history.getJSONObject(0).put("time", old);
        AppState.recordVisit("https://a.ru/", "A3");
        AppState.history.getJSONObject(1).put("time", old + 1);
        AppState.recordVisit("https://b.ru/", "Bee");
        assertEquals(3, saved("history").getJSONArray("visits").length());

        assertEquals("https://b.ru/", AppState.getTopSites(1).getJSONObject(0).getString("url"));
        assertEquals("https://b.ru/", AppState.searchHistory("bee", 10, Double.MAX_VALUE).getJSONObject(0).getString("url"));
        // The search matches text case-insensitively. With a cutoff of old + 1 only the entry
        // timed exactly old is returned, so the cutoff is exclusive; Double.MAX_VALUE lifts the
        // limit.
        JSONArray before = AppState.searchHistory("A.RU", 10, old + 1);
        assertEquals(1, before.length());
        AppState.removeHistoryIds(new JSONArray().put(before.getJSONObject(0).getString("id")));
        assertEquals("A3", AppState.history.getJSONObject(0).getString("title"));
        // Pruning before old + 2 drops the entry at old + 1 and keeps b.ru; a cutoff of 0 empties
        // the whole list.
        AppState.pruneHistoryBefore(old + 2);
        assertEquals(1, AppState.history.length());
        AppState.pruneHistoryBefore(0);
        assertEquals(0, AppState.history.length());
    }

    @Test
    public void settings() throws Exception {
        // Unknown keys are dropped, and the newtab object is merged so the default wallpaper
        // "neural" survives. The returned snapshot lists four engines.
        JSONObject snapshot = AppState.updateSettings(new JSONObject("{\"bogus\":1,\"searchEngine\":\"google\",\"newtab\":{\"city\":\"Омск\"}}"));
        assertFalse(AppState.getSettings().has("bogus"));
        assertEquals("Омск", AppState.getSettings().getJSONObject("newtab").getString("city"));
        assertEquals("neural", AppState.getSettings().getJSONObject("newtab").getString("wallpaper"));
        assertEquals("Google", snapshot.getJSONObject("engines").getJSONObject("google").getString("name"));
        assertEquals(4, snapshot.getJSONObject("engines").length());
        assertEquals("https://www.google.com/search?q=a%20b", AppState.searchUrl("a b"));
        assertTrue(AppState.suggestUrl("a").startsWith("https://suggestqueries.google.com/"));
        // An unknown engine id leaves search and suggest URLs pointing at Yandex.
        AppState.updateSettings(new JSONObject().put("searchEngine", "nope"));
        assertEquals("https://yandex.ru/search/?text=a", AppState.searchUrl("a"));
        assertTrue(AppState.suggestUrl("a").startsWith("https://suggest.yandex.ru/"));
    }

    @Test
    public void downloads() throws Exception {
        // Adding 201 downloads keeps 200: id 0 goes, so the first remaining entry has id "1".
        // Removing "5" leaves "6" at index 4.
        for (int i = 0; i <= 200; i++) AppState.addDownload(i, "https://a.ru/" + i, "f" + i, null);
        assertEquals(200, AppState.getDownloads().length());
        assertEquals("1", AppState.getDownloads().getJSONObject(0).getString("id"));
        AppState.removeDownload("5");
        assertEquals(199, AppState.getDownloads().length());
        assertEquals("6", AppState.getDownloads().getJSONObject(4).getString("id"));
        AppState.clearDownloads();
        assertEquals(0, AppState.getDownloads().length());
    }

    @Test
    public void urls() {
        assertEquals("https://example.com/a", UrlUtils.fixUrl("  example.com/a "));
        assertEquals("ftp://x.ru", UrlUtils.fixUrl("ftp://x.ru"));
        assertEquals("mailto:a@b.ru", UrlUtils.fixUrl("mailto:a@b.ru"));
        assertEquals("brain://settings", UrlUtils.fixUrl("brain:settings"));
        assertEquals("http://localhost:8080/x", UrlUtils.fixUrl("localhost:8080/x"));
        assertEquals("http://10.0.0.1:81", UrlUtils.fixUrl("10.0.0.1:81"));
        assertEquals("https://пример.рф", UrlUtils.fixUrl("пример.рф"));
        assertNull(UrlUtils.fixUrl("example.com and more"));
        assertNull(UrlUtils.fixUrl("word"));

        // Internal pages map to assets/pages/<name>/index.html and keep their query and fragment.
        // The reverse mapping inserts "/" before the query, and unknown names go to the notfound
        // page.
        String asset = UrlUtils.brainToAssetUrl("brain:history?q=1#top");
        assertEquals("https://appassets.androidplatform.net/assets/pages/history/index.html?q=1#top", asset);
        assertEquals("brain://history/?q=1#top", UrlUtils.assetToBrainUrl(asset));
        assertTrue(UrlUtils.brainToAssetUrl("brain://nothing").contains("/pages/notfound/"));
        assertEquals("brain://history/?q=1#top", UrlUtils.toDisplayUrl(asset));
        assertEquals("example.com", UrlUtils.toDisplayUrl("https://www.example.com/"));
        assertEquals("example.com/a b?q=1", UrlUtils.toDisplayUrl("https://example.com/a%20b?q=1"));
        // Translate-proxy hosts turn "--" into "-" and "-" into ".", and the _x_tr_ parameters are
        // stripped.
        assertEquals("https://my-site.example.com/p?q=1",
                UrlUtils.unwrapTranslateUrl("https://my--site-example-com.translate.goog/p?_x_tr_sl=auto&q=1&_x_tr_tl=ru"));
    }

    private static WebResourceResponse request(WebViewClient client, String url) {
        return client.shouldInterceptRequest(null, request(url, false, false));
    }

    @Test(timeout = 60000)
    public void adBlock() throws Exception {
        MainActivity activity = open("https://news.example.org/");
        while (!AdBlocker.enabled) Thread.sleep(20);
        WebViewClient client = Shadows.shadowOf(activity.currentTab.webView).getWebViewClient();
        // Starting a page sets the first-party host used to judge later requests.
        client.onPageStarted(activity.currentTab.webView, "https://www.news.example.org/", null);

        // A blocked request gets an empty body (read returns -1), while an allowed one gets null
        // so WebView loads it normally. Subdomains of the ad host are blocked, except
        // safe.ads.example.com.
        WebResourceResponse blocked = request(client, "https://ads.example.com/a.js");
        assertEquals(-1, blocked.getData().read());
        assertEquals(-1, request(client, "https://x.ads.example.com/a.js").getData().read());
        assertNull(request(client, "https://safe.ads.example.com/a.js"));
        assertNull(request(client, "https://news.example.org/a.js"));

        AdBlocker.updateWhitelist("www.news.example.org", false);
        assertNull(request(client, "https://ads.example.com/a.js"));
        AdBlocker.updateWhitelist("news.example.org", true);
        assertEquals(-1, request(client, "https://ads.example.com/a.js").getData().read());

        // With the ad host itself as the page, its own subdomain cdn is treated as first party and
        // allowed.
        client.onPageStarted(activity.currentTab.webView, "https://ads.example.com/", null);
        assertNull(request(client, "https://cdn.ads.example.com/a.js"));
    }
}
