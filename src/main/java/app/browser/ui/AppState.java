/*
 * Keeps the browser's persistent data (settings, a bookmark tree, visit history and downloads) as
 * static JSON held in memory, and queues each change for a delayed write through a handler on a
 * background thread. Each mutator edits the shared JSON in place or replaces the static array,
 * then passes the data to scheduleSave, which turns it into text at once and merges repeated saves
 * of one name into a single posted task. The bookmark tree has two top-level containers, "bar" and
 * "other", each with a "children" array, and every lookup searches them depth first in that order.
 * The static data fields must be assigned before any method here runs, because each method reads
 * them directly. Checked JSON exceptions are rethrown unchecked through sneakyThrow.
 */
package app.browser.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.rendanix.browser.BrainApp;

import app.dispatch.DispatchTask;
import app.range.IndexIterator;
import app.range.IndexRange;
import app.range.Ranges;
import app.util.Pair;
import app.util.SearchEngine;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** All persistent app data lives in JSON files under {@link #dir}. */
public abstract class AppState {

    /**
     * Directory that readJson resolves "<name>.json" against.
     */
    public static File dir;
    /**
     * Settings object and bookmark root; the root must hold "bar" and "other" folder objects,
     * because the bookmark lookups call getJSONObject on both and throw when either is absent.
     */
    public static org.json.JSONObject settings, bookmarks;
    /**
     * Visit list ordered oldest to newest, and download list; several methods replace these
     * references with newly built arrays rather than editing them in place.
     */
    public static JSONArray history, downloads;

    /**
     * Runs the delayed save tasks on the "brain-store" thread, not on the caller's thread.
     */
    public static final Handler handler;

    /** Pending file contents by name, written out after a short delay. */
    public static final HashMap<String, String> saveQueue;

    /**
     * Engines keyed by id in insertion order; the "yandex" entry doubles as the fallback when the
     * configured engine id is unknown, so it must stay in this map.
     */
    public static final LinkedHashMap<String, SearchEngine> searchEngines;

    static {
        // The thread is started before its looper is requested; getLooper waits until that looper
        // exists.
        HandlerThread storeThread = new HandlerThread("brain-store");
        storeThread.start();
        handler = new Handler(storeThread.getLooper());
        saveQueue = new HashMap<>();
        // Each engine has a search template and a suggest template, both holding a "%s" slot for
        // the encoded query, followed by a display name.
        Pair[] engines = new Pair[4];
        engines[0] = new Pair("yandex", new SearchEngine("https://yandex.ru/search/?text=%s",
                "https://suggest.yandex.ru/suggest-ff.cgi?part=%s&uil=ru", "\u042f\u043d\u0434\u0435\u043a\u0441"));
        engines[1] = new Pair("google", new SearchEngine("https://www.google.com/search?q=%s",
                "https://suggestqueries.google.com/complete/search?client=firefox&hl=ru&ie=utf-8&oe=utf-8&q=%s",
                "Google"));
        engines[2] = new Pair("duckduckgo", new SearchEngine("https://duckduckgo.com/?q=%s",
                "https://duckduckgo.com/ac/?q=%s&type=list", "DuckDuckGo"));
        engines[3] = new Pair("bing", new SearchEngine("https://www.bing.com/search?q=%s",
                "https://api.bing.com/osjson.aspx?query=%s", "Bing"));
        // mapCapacity picks an initial capacity that holds four entries without rehashing.
        LinkedHashMap<String, SearchEngine> map = new LinkedHashMap<>(MapsKt.mapCapacity(4));
        for (Pair engine : engines) map.put((String) engine.first, (SearchEngine) engine.second);
        searchEngines = map;
    }

    /* ---------- bookmarks ---------- */

    public static org.json.JSONObject getBookmarks() {
        return bookmarks;
    }

    /**
     * Shared generator behind every bookmark and history id.
     */
    public static final SecureRandom random = new SecureRandom();

    /**
     * Draws 6 random bytes and writes each as two lowercase hex digits, so ids are always 12
     * characters; a byte of -1 becomes "ff" because %x formats a negative byte as its unsigned
     * value.
     */
    public static String newRandomId() throws IOException {
        byte[] bytes = new byte[6];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static org.json.JSONObject addBookmark(org.json.JSONObject item) {
        try {
            // A missing parentId means the bar; a parent that is not found or is not a folder also
            // falls back to the bar below.
            String parentId = item.optString("parentId", "bar");
            org.json.JSONObject parent = (org.json.JSONObject) findNode(parentId).first;
            if (parent == null || !"folder".equals(parent.optString("type"))) {
                parent = null;
            }

            if (parent == null) {
                parent = getBookmarks().getJSONObject("bar");
            }

            org.json.JSONObject node;
            // Only "folder" creates a folder; any other type, or none, creates a url node whose
            // title falls back to the URL when the given title is blank.
            if ("folder".equals(item.optString("type"))) {
                node = new org.json.JSONObject().put("id", newRandomId()).put("type", "folder").put("title", item.optString("title", "Новая папка"))
                        .put("children", new org.json.JSONArray()).put("added", System.currentTimeMillis());
            } else {
                node = new org.json.JSONObject().put("id", newRandomId()).put("type", "url")
                        .put("title", StringsKt.isBlank(item.optString("title")) ? item.optString("url") : item.optString("title"))
                        .put("url", item.optString("url")).put("added", System.currentTimeMillis());
            }

            // The new node goes at the end of the parent's children.
            parent.getJSONArray("children").put(node);
            scheduleSave("bookmarks", getBookmarks());
            return node;
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(t);
        }
    }

    public static JSONObject updateBookmark(String id, JSONObject changes) {
        try {
            Pair found = findNode(id);
            JSONObject node = (JSONObject) found.first;
            JSONObject parent = (JSONObject) found.second;
            // The two root containers cannot be edited; a null return also covers ids that are not
            // found.
            if (node == null || id.equals("bar") || id.equals("other")) {
                return null;
            }

            if (changes.has("title")) {
                node.put("title", changes.optString("title"));
            }

            // A url change is ignored on folders.
            if (changes.has("url") && "url".equals(node.optString("type"))) {
                node.put("url", changes.optString("url"));
            }

            String newParentId = changes.optString("parentId");
            // Moving happens only for a non-empty parentId that differs from the current parent's
            // id; the roots have a null parent and were already rejected above.
            if (newParentId.length() > 0 && parent != null && (!newParentId.equals(parent.optString("id")))) {
                JSONObject target = (JSONObject) findNode(newParentId).first;
                // containsFolder blocks moving a folder into itself or one of its descendants,
                // which would cut it out of the tree; an invalid target leaves the node where it
                // is without any error.
                if (target != null && "folder".equals(target.optString("type")) && (!containsFolder(node, target))) {
                    parent.getJSONArray("children").remove(indexOfId(parent.getJSONArray("children"), node));
                    target.getJSONArray("children").put(node);
                }
            }

            scheduleSave("bookmarks", getBookmarks());
            return node;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Moves the node to index to inside newParentId's children; returns false for unknown ids, a
     * root node, a target that is not a folder, or a target inside the node.
     */
    public static boolean moveBookmark(int to, String id, String newParentId) {
        try {
            Pair found = findNode(id);
            JSONObject node = (JSONObject) found.first;
            JSONObject parent = (JSONObject) found.second;
            JSONObject target = (JSONObject) findNode(newParentId).first;
            if (node == null || parent == null || target == null || (!"folder".equals(target.optString("type"))) || containsFolder(node, target)) {
                return false;
            }

            JSONArray siblings = parent.getJSONArray("children");
            int fromIndex = indexOfId(siblings, node);
            siblings.remove(fromIndex);
            // With the same parent, removing the node shifts later siblings left by one. For
            // example, moving from index 1 to index 3 removes index 1 and inserts at 2, which puts
            // the node after the item that was at index 3.
            if (parent == target && fromIndex < to) {
                to--;
            }

            JSONArray targetChildren = target.getJSONArray("children");
            // Out-of-range positions are clamped, so a negative index inserts first and a large
            // one appends.
            to = RangesKt.coerceIn(to, 0, targetChildren.length());

            // The children are copied into a list because the insert below needs a positional add.
            IndexRange range = Ranges.indexRange(0, targetChildren.length());
            List<Object> children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            for (Iterator iterator = range.iterator(); ((IndexIterator) iterator).hasNext; ) {
                children.add(targetChildren.get(((IndexIterator) iterator).nextIndex()));
            }

            children.add(to, node);
            // The children array is replaced with a new JSONArray that holds the same node
            // objects.
            target.put("children", new JSONArray(children));
            scheduleSave("bookmarks", getBookmarks());
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean removeBookmark(String id) {
        try {
            Pair found = findNode(id);
            JSONObject node = (JSONObject) found.first;
            JSONObject parent = (JSONObject) found.second;
            // The roots are found with a null parent, so "bar" and "other" can never be removed.
            if (node == null || parent == null) {
                return false;
            }

            parent.getJSONArray("children").remove(indexOfId(parent.getJSONArray("children"), node));
            scheduleSave("bookmarks", getBookmarks());
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void walkBookmarks(Function1 visitor) {
        try {
            // Each root container is passed to the visitor too, before its descendants.
            for (JSONObject container : new JSONObject[]{getBookmarks().getJSONObject("bar"), getBookmarks().getJSONObject("other")}) {
                walkBookmarkTree(visitor, container);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Visits the node and then all of its descendants, depth first. */
    public static final void walkBookmarkTree(Function1 visitor, JSONObject node) throws JSONException {
        visitor.invoke(node);
        JSONArray children = node.optJSONArray("children");
        if (children != null) {
            int length = children.length();
            for (int i = 0; i < length; i++) {
                walkBookmarkTree(visitor, children.getJSONObject(i));
            }
        }
    }

    public static JSONObject findBookmarkByUrl(String url) {
        // The visitor stores its match in found; the result is null when nothing was stored during
        // the walk.
        Ref.ObjectRef found = new Ref.ObjectRef();
        walkBookmarks(new MultiCallback(found, 4, url));
        return (JSONObject) found.element;
    }

    /** Returns the node with the given id and its parent folder; either may be null. */
    public static Pair findNode(String id) throws JSONException {
        // Holders that the recursive search fills; a node that is never matched leaves both null.
        Ref.ObjectRef node = new Ref.ObjectRef();
        Ref.ObjectRef parent = new Ref.ObjectRef();
        for (JSONObject container : new JSONObject[]{getBookmarks().getJSONObject("bar"), getBookmarks().getJSONObject("other")}) {
            // The roots are searched with a null parent, which is how callers tell a root apart
            // from other nodes.
            findNodeIn(node, id, parent, container, null);
        }
        return new Pair(node.element, parent.element);
    }

    /**
     * Once found is set, every later call returns at once, so the first match in depth-first order
     * wins and the rest of the tree, including the "other" root, is skipped.
     */
    public static final void findNodeIn(Ref.ObjectRef found, String id, Ref.ObjectRef foundParent, JSONObject node, JSONObject parent) throws JSONException {
        if (found.element == null) {
            if (id.equals(node.optString("id"))) {
                found.element = node;
                foundParent.element = parent;
                return;
            }
            // Url nodes have no "children" array and end the descent.
            JSONArray children = node.optJSONArray("children");
            if (children != null) {
                int length = children.length();
                for (int i = 0; i < length; i++) {
                    findNodeIn(found, id, foundParent, children.getJSONObject(i), node);
                }
            }
        }
    }

    /**
     * Matches by id string rather than object identity and returns -1 when no entry has the node's
     * id.
     */
    public static int indexOfId(JSONArray array, JSONObject node) throws JSONException {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            if (array.getJSONObject(i).optString("id").equals(node.optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** True when {@code other} is {@code node} itself or lies somewhere below it. */
    public static boolean containsFolder(JSONObject node, JSONObject other) throws JSONException {
        // Checks ids, not references. For example, with folder A holding folder B,
        // containsFolder(A, B) is true and containsFolder(B, A) is false.
        if (!node.optString("id").equals(other.optString("id"))) {
            JSONArray children = node.optJSONArray("children");
            if (children != null) {
                int length = children.length();
                for (int i = 0; i < length; i++) {
                    if (containsFolder(children.getJSONObject(i), other)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /* ---------- downloads ---------- */

    public static JSONArray getDownloads() {
        return downloads;
    }

    public static void addDownload(long dm, String url, String filename, String mime) throws JSONException {
        // Nothing is recorded in incognito mode, and nothing is saved.
        if (BrainApp.isIncognito) {
            return;
        }

        // The id is the text form of dm, which is what removeDownload compares against; a null
        // mime is stored as an empty string.
        getDownloads().put(new JSONObject().put("dm", dm).put("id", String.valueOf(dm)).put("url", url).put("filename", filename).put("mime", mime == null ? "" : mime).put("start", System.currentTimeMillis()));
        // Each add puts in one item, so removing a single oldest entry keeps the list at 200 or
        // fewer.
        if (getDownloads().length() > 200) {
            getDownloads().remove(0);
        }

        // Downloads are saved wrapped in an object under "items", unlike settings and bookmarks,
        // which are saved directly.
        scheduleSave("downloads", new JSONObject().put("items", getDownloads()));
    }

    public static void removeDownload(String id) {
        try {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < getDownloads().length(); i++) {
                JSONObject item = getDownloads().getJSONObject(i);
                if (!item.optString("id").equals(id)) {
                    kept.put(item);
                }
            }

            // Every entry with the id is dropped; an unknown id leaves the contents unchanged, but
            // the list is still replaced and saved.
            downloads = kept;
            scheduleSave("downloads", new JSONObject().put("items", getDownloads()));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void clearDownloads() {
        try {
            downloads = new JSONArray();
            scheduleSave("downloads", new JSONObject().put("items", getDownloads()));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /* ---------- history ---------- */

    /**
     * Record a visit; collapses an immediate repeat of the same URL within 30 s.
     */
    public static void recordVisit(String url, String title) {
        try {
            // The check is case-sensitive and covers both http and https; any other scheme is
            // neither recorded nor saved.
            if (StringsKt.startsWith(url, "http", false)) {
                long now = System.currentTimeMillis();
                JSONObject last = history.length() > 0 ? history.getJSONObject(history.length() - 1) : null;
                // A new entry is added unless the newest entry has the same URL and is under 30000
                // ms old. For example, a repeat after 10 s is merged and a repeat after 31 s is
                // added.
                if (last == null || !last.optString("url").equals(url) || now - last.optLong("time") >= 30000L) {
                    history.put(new JSONObject().put("id", newRandomId()).put("url", url).put("title", title == null ? "" : title).put("time", now));
                    // Only the newest 8000 visits are kept, copied into a new array.
                    if (history.length() > 8000) {
                        JSONArray trimmed = new JSONArray();
                        for (int i = history.length() - 8000; i < history.length(); i++) {
                            trimmed.put(history.get(i));
                        }

                        history = trimmed;
                    }
                } else if (title != null && !StringsKt.isBlank(title)) {
                    last.put("title", title);
                }

                saveHistory();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A cutoff of zero or less clears all history; otherwise only visits with a time strictly
     * below the cutoff are kept. With cutoff 1000, a visit at 500 stays and one at 1500 is
     * dropped.
     */
    public static void pruneHistoryBefore(long cutoffMs) {
        try {
            if (cutoffMs <= 0L) {
                history = new JSONArray();
            } else {
                JSONArray kept = new JSONArray();
                for (int i = 0; i < history.length(); i++) {
                    JSONObject visit = history.getJSONObject(i);
                    if (visit.optLong("time") < cutoffMs) {
                        kept.put(visit);
                    }
                }

                history = kept;
            }

            saveHistory();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void removeHistoryIds(JSONArray ids) {
        try {
            Set<String> drop = new HashSet<>();
            for (int i = 0; i < ids.length(); i++) {
                // The ids go into a set so that each visit is checked in constant time.
                drop.add(ids.optString(i));
            }

            JSONArray kept = new JSONArray();
            for (int i = 0; i < history.length(); i++) {
                JSONObject visit = history.getJSONObject(i);
                if (!drop.contains(visit.optString("id"))) {
                    kept.put(visit);
                }
            }

            history = kept;
            saveHistory();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void saveHistory() {
        try {
            // Visits are wrapped under "visits"; in incognito mode scheduleSave drops this name,
            // so history stays in memory only.
            scheduleSave("history", new JSONObject().put("visits", history));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /* ---------- settings ---------- */

    public static JSONObject getSettings() {
        return settings;
    }

    /** Applies the changes whose keys exist in the defaults, merging nested objects. */
    public static JSONObject updateSettings(JSONObject changes) {
        try {
            // These defaults are used only to decide which keys may be changed; their values are
            // never copied into the settings.
            JSONObject defaults = new JSONObject("{\n      \"searchEngine\":\"yandex\",\"startup\":\"restore\",\"theme\":\"dark\",\"accent\":\"violet\",\"adblock\":true,\"adblockWhitelist\":[],\n      \"darkSites\":false,\"desktopMode\":false,\"textZoom\":100,\"translateTo\":\"ru\",\"searchSuggest\":true,\"popupBlock\":true,\n      \"homepage\":\"brain://newtab/\",\"translateOffer\":true,\"closeTabsOnExit\":false,\n      \"newtab\":{\"wallpaper\":\"neural\",\"customWallpaper\":\"\",\"showClock\":true,\"showWeather\":true,\"city\":\"\",\"tileSize\":\"small\"},\n      \"speedDial\":[\n        {\"title\":\"\u042f\u043d\u0434\u0435\u043a\u0441\",\"url\":\"https://ya.ru/\"},{\"title\":\"YouTube\",\"url\":\"https://m.youtube.com/\"},\n        {\"title\":\"\u0412\u041a\u043e\u043d\u0442\u0430\u043a\u0442\u0435\",\"url\":\"https://vk.com/\"},{\"title\":\"Telegram\",\"url\":\"https://web.telegram.org/\"},\n        {\"title\":\"\u041f\u043e\u0447\u0442\u0430\",\"url\":\"https://mail.yandex.ru/\"},{\"title\":\"\u041a\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a\",\"url\":\"https://www.kinopoisk.ru/\"},\n        {\"title\":\"Ozon\",\"url\":\"https://www.ozon.ru/\"},{\"title\":\"Wildberries\",\"url\":\"https://www.wildberries.ru/\"},\n        {\"title\":\"\u0410\u0432\u0438\u0442\u043e\",\"url\":\"https://www.avito.ru/\"},{\"title\":\"\u0412\u0438\u043a\u0438\u043f\u0435\u0434\u0438\u044f\",\"url\":\"https://ru.m.wikipedia.org/\"},\n        {\"title\":\"\u0414\u0437\u0435\u043d\",\"url\":\"https://dzen.ru/\"},{\"title\":\"\u0413\u043e\u0441\u0443\u0441\u043b\u0443\u0433\u0438\",\"url\":\"https://www.gosuslugi.ru/\"}\n      ]\n    }");
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys not present in the defaults are ignored without any error.
                if (defaults.has(key)) {
                    Object value = changes.get(key);
                    Object current = getSettings().opt(key);
                    // An object value merges into an existing object. For example,
                    // {"newtab":{"showClock":false}} keeps the other newtab fields, while arrays
                    // such as speedDial and all other values replace the old value whole.
                    if (value instanceof JSONObject && current instanceof JSONObject) {
                        JSONObject nested = (JSONObject) current;
                        deepMerge(nested, (JSONObject) value);
                        getSettings().put(key, nested);
                        continue;
                    }
                    getSettings().put(key, value);
                }
            }
            scheduleSave("settings", getSettings());
            // The caller receives a separate copy with the engines added, not the stored settings
            // object.
            return settingsSnapshot();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Copies every key of {@code source} into {@code target}, recursing into objects present in both. */
    public static JSONObject deepMerge(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            Object current = target.opt(key);
            // Objects on both sides merge key by key; any other pairing, such as an object
            // replacing a number, overwrites.
            if (value instanceof JSONObject && current instanceof JSONObject) {
                JSONObject nested = (JSONObject) current;
                deepMerge(nested, (JSONObject) value);
                // The same nested object is stored back, so target is changed in place as well as
                // returned.
                target.put(key, nested);
                continue;
            }
            target.put(key, value);
        }
        return target;
    }

    /** A copy of the settings with the available search engines added under "engines". */
    public static JSONObject settingsSnapshot() {
        try {
            // Parsing the serialized text yields a separate object, so changes to the snapshot
            // never reach the stored settings.
            JSONObject snapshot = new JSONObject(getSettings().toString());
            JSONObject engines = new JSONObject();
            for (Map.Entry<String, SearchEngine> entry : searchEngines.entrySet()) {
                SearchEngine engine = entry.getValue();
                // Only the name and search template are listed; the suggest URL is left out. The
                // "engines" key overwrites any setting of that name in the copy.
                engines.put(entry.getKey(), new JSONObject().put("name", engine.name).put("search", engine.searchUrl));
            }
            snapshot.put("engines", engines);
            return snapshot;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /* ---------- search / top sites ---------- */

    public static String getSearchEngineName() {
        SearchEngine engine = searchEngines.get(getSettings().optString("searchEngine"));
        // An unset or unknown engine id falls back to the "yandex" entry; getValue would throw
        // only if that entry were missing from the map.
        return (engine == null ? MapsKt.getValue(searchEngines, "yandex") : engine).name;
    }

    public static String searchUrl(String query) {
        SearchEngine engine = searchEngines.get(getSettings().optString("searchEngine"));
        String template = (engine == null ? MapsKt.getValue(searchEngines, "yandex") : engine).searchUrl;
        // Uri.encode percent-encodes the query before it replaces every "%s". For example, "a b"
        // becomes "a%20b".
        return StringsKt.replace(template, "%s", Uri.encode(query), false);
    }

    public static String suggestUrl(String query) {
        SearchEngine engine = searchEngines.get(getSettings().optString("searchEngine"));
        String template = (engine == null ? MapsKt.getValue(searchEngines, "yandex") : engine).suggestUrl;
        return StringsKt.replace(template, "%s", Uri.encode(query), false);
    }

    /** Most visited hosts; visit counts decay with a half-life of 14 days. */
    public static JSONArray getTopSites(int topN) {
        try {
            Map<String, Pair> best = new HashMap<>();
            long nowMs = System.currentTimeMillis();
            for (SiteStat hist : getHistoryEntries()) {
                String host = Uri.parse(hist.url).getHost();
                if (host != null) {
                    // 1.2096E9 ms is 14 days, so 4 visits whose last visit was 14 days ago score 4
                    // × 0.5 = 2.0.
                    double score = hist.count * Math.pow(0.5D, (nowMs - hist.last) / 1.2096E9D);
                    Pair cur = best.get(host);
                    // A host's entry is replaced only when this URL's score beats the total stored
                    // so far; the new total adds the old one, and the title and URL shown come
                    // from the URL that replaced it last.
                    if (cur == null || score > ((Number) cur.second).doubleValue()) {
                        best.put(host, new Pair(hist, score + (cur != null ? ((Number) cur.second).doubleValue() : 0.0D)));
                    }
                }
            }

            JSONArray result = new JSONArray();
            // The hosts are sorted with the given comparator and the first topN are kept; when
            // there are fewer hosts, all of them are returned.
            for (Pair top : (List<Pair>) CollectionsKt.take(CollectionsKt.sortedWith(best.values(), new SortComparator(2)), topN)) {
                SiteStat entry = (SiteStat) top.first;
                // The favicon is always an empty string here.
                result.put(new JSONObject().put("url", entry.url).put("title", entry.title).put("favicon", ""));
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Group visits by URL, aggregating count + last-visit time.
     */
    public static Collection<SiteStat> getHistoryEntries() {
        try {
            // Insertion order keeps URLs in the order of their first visit.
            Map<String, SiteStat> map = new LinkedHashMap<>();
            for (int i = 0; i < history.length(); i++) {
                JSONObject visit = history.getJSONObject(i);
                String url = visit.optString("url");
                SiteStat hist = map.get(url);
                if (hist == null) {
                    hist = new SiteStat(url);
                    map.put(url, hist);
                }

                hist.count++;
                // The title comes from the newest visit with a non-blank title; for equal times,
                // the later entry in the array wins.
                if (visit.optLong("time") >= hist.last) {
                    hist.last = visit.optLong("time");
                    if (!StringsKt.isBlank(visit.optString("title"))) {
                        hist.title = visit.optString("title");
                    }
                }
            }

            // The result is the map's values view, not a copy.
            return map.values();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Newest visits older than {@code sinceMs} whose URL or title contains the query. */
    public static JSONArray searchHistory(String query, int max, double sinceMs) {
        try {
            // The query is trimmed and lowercased, and both fields are lowercased below, so
            // matching ignores case. An empty query matches every visit.
            String needle = StringsKt.trim(query).toString().toLowerCase(Locale.ROOT);
            JSONArray out = new JSONArray();
            // The scan runs newest to oldest and stops after max hits, so a max of zero or less
            // gives an empty array.
            for (int i = history.length() - 1; -1 < i && out.length() < max; i--) {
                JSONObject visit = history.getJSONObject(i);
                // Only visits with a time strictly below sinceMs are considered; the long time is
                // compared against the double bound.
                if (!(visit.optLong("time") >= sinceMs) && (needle.length() == 0 || StringsKt.indexOf(visit.optString("url").toLowerCase(Locale.ROOT), needle, 0, false) >= 0 || StringsKt.indexOf(visit.optString("title").toLowerCase(Locale.ROOT), needle, 0, false) >= 0)) {
                    // Each hit is copied before the favicon field is added, so stored visits are
                    // not changed.
                    out.put(new JSONObject(visit.toString()).put("favicon", ""));
                }
            }

            return out;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Scores a URL/title against the query and adds it to the list when it matches.
     */
    public static final void addSuggestionScore(String query, long nowMs, ArrayList hits, String url, String title, int visits, long lastVisit, boolean isBookmark) {
        // The query is compared case-sensitively against lowercased text, so it must already be
        // lowercase to match.
        String urlLower = url.toLowerCase(Locale.ROOT);
        String strippedUrl = Pattern.compile("^https?://(www\\.)?").matcher(urlLower).replaceAll("");
        String titleLower = title.toLowerCase(Locale.ROOT);
        double base;
        if (StringsKt.startsWith(strippedUrl, query, false)) {
            base = 0.0D + 100;
        } else if (StringsKt.indexOf(strippedUrl, query, 0, false) >= 0) {
            base = 0.0D + 40;
        } else {
            base = 0.0D;
        }
        if (StringsKt.startsWith(titleLower, query, false)) {
            base += 60;
        } else if (StringsKt.indexOf(titleLower, query, 0, false) >= 0) {
            base += 30;
        }

        // A candidate that matches neither the URL nor the title is not added.
        if (base == 0.0D) {
            return;
        }

        // Visits count 2 points each, up to 50 visits, and a bookmark adds 25.
        double weight = base + (Math.min(visits, 50) * 2 + (isBookmark ? 25 : 0));
        if (lastVisit > 0) {
            // The recency bonus starts at 20 and loses 1 point per day, with a floor of zero.
            weight += Math.max(0.0D, 20 - (nowMs - lastVisit) / 86400000.0D);
        }

        double score = (weight - (Math.min(strippedUrl.length(), 80) * 0.2D));
        // A blank title shows the URL instead.
        String hitTitle = StringsKt.isBlank(title) ? url : title;
        hits.add(new Suggestion(url, hitTitle, isBookmark, score));
    }

    /* ---------- storage ---------- */

    /** Reads {@code name}.json from {@link #dir}; null when it is missing or unreadable. */
    public static JSONObject readJson(String name) {
        // The reader and stream close automatically whether or not parsing succeeds.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, name.concat(".json"))), Charsets.UTF_8)) {
            return new JSONObject(TextStreamsKt.readText(reader));
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Queues the data for writing; repeated saves within 400 ms share one write. History is not saved in incognito mode. */
    public static void scheduleSave(String name, JSONObject data) {
        // Only history is dropped in incognito mode; other names are still queued.
        if (BrainApp.isIncognito && name.equals("history")) {
            return;
        }
        // The data is serialized on the caller's thread, so changes made after this call do not
        // alter the queued text.
        String json = data.toString();
        synchronized (saveQueue) {
            // When a task for this name is already waiting, only the queued text is replaced. For
            // example, three bookmark saves within 400 ms post one task, and the queue holds the
            // text from the last save.
            boolean pending = saveQueue.containsKey(name);
            saveQueue.put(name, json);
            if (!pending) {
                handler.postDelayed(new DispatchTask(3, name), 400L);
            }
        }
    }

    /**
     * Because generics are erased, the cast does nothing at run time, so a checked exception
     * propagates as it is without being wrapped. The RuntimeException return type lets callers
     * write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
