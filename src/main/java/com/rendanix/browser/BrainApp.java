/*
 * Startup for the app process. It detects whether it runs as the ":incognito" process; if so, it
 * deletes that process's WebView data directories and applies incognito setup. It then loads
 * persisted JSON into AppState statics: settings merged over built-in defaults, bookmarks with two
 * empty default folders, history visits and download items. Last, it starts a minimum-priority
 * thread for the adblock loader and may enable WebView debugging. Any Throwable from these steps
 * is rethrown unchanged.
 */
package com.rendanix.browser;

import app.dispatch.IncognitoSetup;

import app.browser.ui.AdblockLoader;
import app.browser.ui.AppState;

import kotlin.collections.ArraysKt;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import threads.RunnableThread;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BrainApp extends Application {
    /**
     * Set in onCreate; each process, incognito or not, holds its own copy.
     */
    public static boolean isIncognito;

    @Override
    public final void onCreate() {
        try {
            super.onCreate();
            // Below API 28 the package name is used; package names contain no colon, so
            // isIncognito stays false there.
            String proc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getProcessName() : getPackageName();
            Intrinsics.checkNotNull(proc);
            isIncognito = proc.endsWith(":incognito");
            if (isIncognito && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Each start of an incognito process wipes these data directories, plus the
                // cache-dir copy below, so no web data from an earlier incognito run is left on
                // disk.
                for (String sub : ArraysKt.asList(new String[]{"app_webview_incognito", "cache/WebView_incognito", "app_webview_incognito_data"})) {
                    FilesKt.deleteRecursively(new File(getDataDir(), sub));
                }
                FilesKt.deleteRecursively(new File(getCacheDir(), "WebView_incognito"));
                IncognitoSetup.apply();
            }
            // Persisted JSON lives under filesDir/brain; mkdirs leaves an existing directory as it
            // is.
            AppState.dir = new File(getFilesDir(), "brain");
            AppState.dir.mkdirs();

            // Built-in default settings, including a newtab sub-object and a speedDial list of
            // twelve title/url entries.
            JSONObject defaults = new JSONObject("{\n"
                + "      \"searchEngine\":\"yandex\",\"startup\":\"restore\",\"theme\":\"dark\",\"accent\":\"violet\",\"adblock\":true,\"adblockWhitelist\":[],\n"
                + "      \"darkSites\":false,\"desktopMode\":false,\"textZoom\":100,\"translateTo\":\"ru\",\"searchSuggest\":true,\"popupBlock\":true,\n"
                + "      \"homepage\":\"brain://newtab/\",\"translateOffer\":true,\"closeTabsOnExit\":false,\n"
                + "      \"newtab\":{\"wallpaper\":\"neural\",\"customWallpaper\":\"\",\"showClock\":true,\"showWeather\":true,\"city\":\"\",\"tileSize\":\"small\"},\n"
                + "      \"speedDial\":["
                + "{\"title\":\"Яндекс\",\"url\":\"https://ya.ru/\"},{\"title\":\"YouTube\",\"url\":\"https://m.youtube.com/\"}," + "{\"title\":\"ВКонтакте\",\"url\":\"https://vk.com/\"},{\"title\":\"Telegram\",\"url\":\"https://web.telegram.org/\"}," + "{\"title\":\"Почта\",\"url\":\"https://mail.yandex.ru/\"},{\"title\":\"Кинопоиск\",\"url\":\"https://www.kinopoisk.ru/\"}," + "{\"title\":\"Ozon\",\"url\":\"https://www.ozon.ru/\"},{\"title\":\"Wildberries\",\"url\":\"https://www.wildberries.ru/\"}," + "{\"title\":\"Авито\",\"url\":\"https://www.avito.ru/\"},{\"title\":\"Википедия\",\"url\":\"https://ru.m.wikipedia.org/\"}," + "{\"title\":\"Дзен\",\"url\":\"https://dzen.ru/\"},{\"title\":\"Госуслуги\",\"url\":\"https://www.gosuslugi.ru/\"}]\n    }");
            JSONObject saved = AppState.readJson("settings");
            // With no saved settings, an empty object is merged instead, so deepMerge never
            // receives null.
            AppState.deepMerge(defaults, saved != null ? saved : new JSONObject());
            AppState.settings = defaults;

            JSONObject bookmarks = AppState.readJson("bookmarks");
            // With no bookmarks file, bookmarks start as two empty folders with ids bar and other.
            if (bookmarks == null) {
                bookmarks = new JSONObject("{\n"
                    + "      \"bar\":{\"id\":\"bar\",\"type\":\"folder\",\"title\":\"Закладки\",\"children\":[]},\n"
                    + "      \"other\":{\"id\":\"other\",\"type\":\"folder\",\"title\":\"Другие закладки\",\"children\":[]}\n"
                    + "    }");
            }
            AppState.bookmarks = bookmarks;

            JSONObject history = AppState.readJson("history");
            // optJSONArray gives null for a missing or non-array key, so a missing file and a file
            // without visits both end as an empty array.
            JSONArray visits = history != null ? history.optJSONArray("visits") : null;
            AppState.history = visits != null ? visits : new JSONArray();

            JSONObject downloads = AppState.readJson("downloads");
            JSONArray items = downloads != null ? downloads.optJSONArray("items") : null;
            AppState.downloads = items != null ? items : new JSONArray();

            AdblockLoader loader = new AdblockLoader(0, this);
            Thread thread = new RunnableThread(loader);
            // The lowest priority, so loading yields to the UI thread.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setName("brain-adblock");
            thread.start();

            // Remote debugging of WebView content turns on only when a file named debug exists in
            // the app's external files directory.
            if (new File(getExternalFilesDir(null), "debug").exists()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Throwable t) {
            // Written as throw so the compiler sees this path end; sneakyThrow itself never
            // returns.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable propagates
        // without a throws clause on onCreate.
        throw (T) thrown;
    }
}
