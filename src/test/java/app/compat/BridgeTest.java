/*
 * Drives the internal pages' bridge end to end. Each test starts a `MainActivity`, posts `{id,
 * method, args}` messages on the "brain" channel from the asset origin, and reads the replies and
 * broadcast events from the list `postMessage` returns. `call` polls that list until a reply with
 * its own id shows up, `result` also requires that it carries no error, and `lastEvent` finds the
 * latest broadcast of a name. A new `BrowserWebViewClient` is built whenever page loading or asset
 * serving is tested.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import app.browser.ui.AdBlocker;
import app.browser.ui.AppState;
import app.browser.ui.BrowserWebViewClient;
import com.rendanix.browser.MainActivity;
import com.rendanix.browser.ScreenTestBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.io.FilesKt;
import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The internal pages' bridge: a page's {id, method, args} message through MainActivity's installed listener to its reply. */
public class BridgeTest extends ScreenTestBase {
    private static final String ORIGIN = "https://appassets.androidplatform.net";
    private MainActivity activity;
    private WebView web;
    private List<String> received;
    /**
     * Counts up per call so that each reply can be matched to its request.
     */
    private int ids;

    @Before
    public void setUp() {
        activity = start();
        web = activity.currentTab.webView;
    }

    /** Posts the page message and returns the reply to it (waiting for background methods). */
    private JSONObject call(String method, Object... args) throws Exception {
        int id = ++ids;
        JSONObject message = new JSONObject().put("id", id).put("method", method).put("args", new JSONArray(args));
        received = SupportLibReflectionUtil.postMessage(web, "brain", ORIGIN, message.toString());
        // Polls for up to 30 s in 20 ms steps, idling the main looper each time, because some
        // methods answer from background threads.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            // Iterates over a copy, because replies and events can be appended to `received` while
            // it is being scanned.
            for (String s : received.toArray(new String[0])) {
                JSONObject m = new JSONObject(s);
                if (m.optInt("id") == id) return m;
            }
        }
        throw new AssertionError("no reply to " + method);
    }

    private Object result(String method, Object... args) throws Exception {
        JSONObject m = call(method, args);
        assertFalse(m.toString(), m.has("error"));
        return m.get("result");
    }

    /** The data of the last event of that name the page received. */
    private Object lastEvent(String event) throws Exception {
        Object data = null;
        for (String s : received.toArray(new String[0])) {
            JSONObject m = new JSONObject(s);
            // Later messages overwrite earlier ones, so the newest data of that event wins; null
            // means none arrived.
            if (event.equals(m.optString("event"))) data = m.get("data");
        }
        return data;
    }

    private BrowserWebViewClient client() {
        return new BrowserWebViewClient(activity.currentTab, activity);
    }

    private WebResourceResponse serve(String url) {
        return client().shouldInterceptRequest(web, request(url, true, false));
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        // Joins the text of the view and all its descendants, one per line, so a snackbar's
        // message can be searched for.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
        return b.toString();
    }

    @Test
    public void brainPagesServedFromAssetsWithTheirTitles() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ORIGIN + "/assets/pages/newtab/index.html", url);
        WebResourceResponse page = serve(url);
        assertEquals("text/html", page.getMimeType());
        assertTrue(body(page).contains("<title>Новая вкладка</title>"));
        // a page's link to an unknown brain:// name opens the notfound page
        assertTrue(client().shouldOverrideUrlLoading(web, request("brain://nosuch/", true, false)));
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(body(serve(url)).contains("<title>Страница не найдена</title>"));
        // The tab title is taken from the page only once loading finishes.
        client().onPageFinished(web, url);
        assertEquals("Страница не найдена", activity.currentTab.title);
    }

    @Test
    public void fixedValuesUnknownMethodAndForeignOrigin() throws Exception {
        assertEquals(false, result("bookmarks.export"));
        assertEquals(0, result("bookmarks.importHtml", "<html>"));
        assertEquals("", result("favicon", "https://a.b/"));
        for (String m : new String[]{"extensions.list", "import.available", "passwords.list"}) {
            assertEquals(0, ((JSONArray) result(m)).length());
        }
        assertEquals("неизвестный метод nope", call("nope").getString("error"));
        // A message from any origin other than `ORIGIN` gets null back from `postMessage`, not a
        // reply.
        assertNull(SupportLibReflectionUtil.postMessage(web, "brain", "https://example.com", "{\"id\":1,\"method\":\"app.info\"}"));
    }

    @Test
    public void aboutPageInfoAndAdblockStats() throws Exception {
        JSONObject info = (JSONObject) result("app.info");
        assertEquals(activity.getPackageName(), info.getString("package"));
        assertEquals(false, info.get("incognito"));
        // Version name and version code are joined into a single string so both are checked in one
        // assert.
        assertEquals("1.0 (1)", info.getString("version") + " (" + info.getInt("versionCode") + ")");
        AdBlocker.blockedCount.set(42);
        JSONObject stats = (JSONObject) result("adblock.stats");
        assertEquals(42, stats.getInt("total"));
        assertTrue(stats.get("ready") instanceof Boolean);
    }

    @Test
    public void bookmarksEditedAndBroadcast() throws Exception {
        JSONObject folder = (JSONObject) result("bookmarks.add", new JSONObject().put("type", "folder").put("title", "F"));
        // Without a title, a bookmark takes its URL as its title, and the "bookmarks" event shows
        // it under the "other" root.
        JSONObject mark = (JSONObject) result("bookmarks.add", new JSONObject().put("url", "https://a.ru/").put("parentId", "other"));
        assertEquals("https://a.ru/", mark.getString("title"));
        assertEquals(mark.getString("id"), ((JSONObject) lastEvent("bookmarks")).getJSONObject("other").getJSONArray("children").getJSONObject(0).getString("id"));
        JSONObject changed = (JSONObject) result("bookmarks.update", mark.getString("id"), new JSONObject().put("title", "A").put("parentId", folder.getString("id")));
        assertEquals("A", changed.getString("title"));
        assertEquals(true, result("bookmarks.move", mark.getString("id"), "bar", 0));
        JSONObject tree = (JSONObject) result("bookmarks.get");
        assertEquals("A", tree.getJSONObject("bar").getJSONArray("children").getJSONObject(0).getString("title"));
        // Moving a folder into itself is refused, and so is removing the "bar" root.
        assertEquals(false, result("bookmarks.move", folder.getString("id"), folder.getString("id"), 0));
        assertEquals(true, result("bookmarks.remove", mark.getString("id")));
        assertEquals(false, result("bookmarks.remove", "bar"));
        // After the bookmark is removed, one child is left under "bar".
        assertEquals(1, ((JSONObject) lastEvent("bookmarks")).getJSONObject("bar").getJSONArray("children").length());
    }

    @Test
    public void historyListedSearchedDeletedClearedAndTopSites() throws Exception {
        AppState.recordVisit("https://a.ru/", "Alpha");
        AppState.recordVisit("https://b.ru/", "Beta");
        // Newest visit first.
        assertEquals("https://b.ru/", ((JSONArray) result("history.list")).getJSONObject(0).getString("url"));
        // The query matches "Alpha" case-insensitively; a null "before" sets no time bound.
        JSONArray found = (JSONArray) result("history.list", new JSONObject().put("query", "alp").put("limit", 5).put("before", JSONObject.NULL));
        assertEquals(1, found.length());
        // A "before" of 1 ms since the epoch leaves no older visits.
        assertEquals(0, ((JSONArray) result("history.list", new JSONObject().put("before", 1))).length());
        assertEquals(true, result("history.delete", new JSONArray().put(found.getJSONObject(0).getString("id"))));
        assertEquals("https://b.ru/", ((JSONArray) result("topSites", 8)).getJSONObject(0).getString("url"));
        assertEquals(1, ((JSONArray) result("history.list")).length());
        // the page's "last hour" clears visits since the cutoff
        assertEquals(true, result("history.clear", System.currentTimeMillis() - 3600000));
        assertEquals(0, ((JSONArray) result("history.list")).length());
    }

    @Test
    public void settingsSetAppliedToOpenTabsAndReset() throws Exception {
        assertTrue(((JSONObject) result("settings.get")).getJSONObject("engines").has("google"));
        // Values are merged into the stored settings: the new city joins the newtab defaults, so
        // showClock stays true, and the unknown key "bogus" is dropped.
        JSONObject changed = (JSONObject) result("settings.set", new JSONObject().put("textZoom", 150).put("newtab", new JSONObject().put("city", "Омск")).put("bogus", 1));
        // The text zoom is applied to the open tab's WebView at once.
        assertEquals(150, web.getSettings().getTextZoom());
        assertEquals("Омск", changed.getJSONObject("newtab").getString("city"));
        assertTrue(changed.getJSONObject("newtab").getBoolean("showClock"));
        assertFalse(changed.has("bogus"));
        assertEquals(150, ((JSONObject) lastEvent("settings")).getInt("textZoom"));
        JSONObject reset = (JSONObject) result("settings.reset");
        // Reset restores a text zoom of 100 and an empty city, and broadcasts the restored
        // settings.
        assertEquals(100, web.getSettings().getTextZoom());
        assertEquals("", reset.getJSONObject("newtab").getString("city"));
        assertEquals(100, ((JSONObject) lastEvent("settings")).getInt("textZoom"));
    }

    @Test
    public void downloadsListedOpenedRemovedCleared() throws Exception {
        long dm = activity.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse("https://a.ru/f.zip")));
        // Only `dm` exists in DownloadManager, so that entry is "pending", while `dm + 1` is
        // "missing".
        AppState.addDownload(dm, "https://a.ru/f.zip", "f.zip", null);
        AppState.addDownload(dm + 1, "https://a.ru/g.zip", "g.zip", "application/zip");
        JSONArray list = (JSONArray) result("downloads.list");
        // The list is newest first: g.zip was added last.
        assertEquals("g.zip", list.getJSONObject(0).getString("filename"));
        assertEquals("missing", list.getJSONObject(0).getString("state"));
        assertEquals("pending", list.getJSONObject(1).getString("state"));
        // Opening a download with no file still answers true and shows a snackbar instead.
        assertEquals(true, result("downloads.action", String.valueOf(dm), "open"));
        assertTrue(texts(activity.snackBox).contains("Файл не найден"));
        assertEquals(true, result("downloads.action", String.valueOf(dm + 1), "remove"));
        // An id that is not a number or not known answers false.
        assertEquals(false, result("downloads.action", "nope", "open"));
        assertEquals(1, ((JSONArray) result("downloads.list")).length());
        assertEquals(true, result("downloads.openFolder"));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(true, result("downloads.clear"));
        assertEquals(0, ((JSONArray) result("downloads.list")).length());
    }

    @Test
    public void clearDataClearsTheChosenKinds() throws Exception {
        AppState.recordVisit("https://a.ru/", "Alpha");
        AppState.addDownload(7, "https://a.ru/f.zip", "f.zip", null);
        // what the settings page sends by default
        JSONObject options = new JSONObject("{\"history\":true,\"cookies\":true,\"storage\":true,\"cache\":true,\"downloads\":false}");
        assertEquals(true, result("clearData", options));
        assertEquals(0, AppState.history.length());
        assertEquals(1, AppState.getDownloads().length());
        // Kinds that are absent count as not chosen, so this call clears only downloads.
        result("clearData", new JSONObject().put("downloads", true));
        assertEquals(0, AppState.getDownloads().length());
    }

    @Test
    public void defaultBrowserCheckedAndRequested() throws Exception {
        // Without the browser role held the check answers false; "set" sends the user to the
        // default-apps settings screen.
        assertEquals(false, result("defaultBrowser.check"));
        assertEquals(true, result("defaultBrowser.set"));
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_BROWSER);
        assertEquals(true, result("defaultBrowser.check"));
    }

    @Test
    public void toastShowsTheText() throws Exception {
        assertEquals(true, result("toast", "Привет"));
        assertTrue(texts(activity.snackBox).contains("Привет"));
    }

    @Test
    public void remoteMethodsAnswerEvenWhenTheServiceIsUnreachable() throws Exception {
        // No service is running here, yet each method must still answer with a result or an error,
        // so `call` does not time out.
        for (String method : new String[]{"suggest", "weather"}) {
            JSONObject reply = call(method, "Омск");
            assertTrue(reply.toString(), reply.has("result") || reply.has("error"));
        }
    }

    @Test
    public void wallpaperChosenCopiedServedAndSet() throws Exception {
        // Removes copies from earlier runs so the served file must come from this pick.
        FilesKt.deleteRecursively(new File(activity.getFilesDir(), "public"));
        Uri picked = Uri.parse("content://pics/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("IMG".getBytes()));
        // The first pass cancels the picker, the second returns the registered content URI.
        for (int result = Activity.RESULT_CANCELED; ; result = Activity.RESULT_OK) {
            // Posted directly rather than through `call`, because the reply comes only after the
            // picker's result is delivered.
            received = SupportLibReflectionUtil.postMessage(web, "brain", ORIGIN, "{\"id\":9,\"method\":\"wallpaper.choose\"}");
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(activity).receiveResult(pick, result, new Intent().setData(picked));
            idle();
            // The reply is the last message received: false after cancel, true after a pick.
            assertEquals("{\"id\":9,\"result\":" + (result == Activity.RESULT_OK) + "}", received.get(received.size() - 1));
            if (result == Activity.RESULT_OK) break;
            // A cancelled pick leaves the wallpaper setting at "neural".
            assertEquals("neural", AppState.getSettings().getJSONObject("newtab").getString("wallpaper"));
        }
        assertEquals("custom", ((JSONObject) lastEvent("settings")).getJSONObject("newtab").getString("wallpaper"));
        // The copied image is served under /public/ by its stored name; the "?1" query is ignored.
        assertEquals("IMG", body(serve(ORIGIN + "/public/" + AppState.getSettings().getJSONObject("newtab").getString("customWallpaper") + "?1")));
        FilesKt.writeText(new File(activity.getFilesDir(), "secret"), "S", StandardCharsets.UTF_8);
        // A path climbing out of /public/ to a file in the app's files directory gets a response
        // with no data.
        assertNull(serve(ORIGIN + "/public/../secret").getData());
    }
}
