/*
 * Robolectric tests for the browser's menu sheet, its toolbar buttons and the page tools they open
 * in MainActivity. Each test finds views by their text, hint or content description and clicks
 * them, then checks the WebView shadow, AppState, AdBlocker and the snack bar text. Most tests
 * start from loaded(), which opens URL and replays the page-started and page-finished callbacks
 * that page-dependent tiles wait for. Every click idles the main looper, so work the activity
 * posts has run before the next assertion.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.rendanix.browser.IncognitoActivity;
import com.rendanix.browser.MainActivity;
import com.rendanix.browser.ScreenTestBase;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.chromium.support_lib_glue.WebViewLoaderShadow;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The menu sheet (ActivityCallback kind 7) and the page tools it and the toolbar reach. */
@Config(shadows = MenuSheetTest.PageShadow.class)
public class MenuSheetTest extends ScreenTestBase {
    /** Records what Robolectric's WebView drops: find calls, the find listener, dark rendering. */
    @Implements(WebView.class)
    public static class PageShadow extends WebViewLoaderShadow {
        /**
         * The last string passed to findAllAsync. The find bar test checks it after text is typed
         * into the input.
         */
        String query;
        /**
         * Net count of findNext calls: forward adds 1 and backward subtracts 1. In the find bar
         * test, Next and the keyboard action give 2, then Previous brings it back to 1.
         */
        int steps;
        /**
         * Kept so the tests can call onFindResultReceived themselves and feed the activity match
         * counts.
         */
        WebView.FindListener findListener;
        /**
         * One settings object per shadow, so every getSettings call returns the same instance and
         * the darkening flag persists between the tile click and the assertion. Only the two
         * darkening methods are overridden.
         */
        final RoboWebSettings settings = new RoboWebSettings() {
            boolean dark;
            @Override public void setAlgorithmicDarkeningAllowed(boolean allow) { dark = allow; }
            @Override public boolean isAlgorithmicDarkeningAllowed() { return dark; }
        };

        @Implementation protected void findAllAsync(String find) { query = find; }
        @Implementation protected void findNext(boolean forward) { steps += forward ? 1 : -1; }
        @Implementation protected void setFindListener(WebView.FindListener listener) { findListener = listener; }
        @Implementation protected WebSettings getSettings() { return settings; }
    }

    private static final String URL = "https://example.com/a";

    /**
     * The cast holds because the class-level Config installs PageShadow as the shadow of every
     * WebView in these tests.
     */
    private static PageShadow page(MainActivity a) {
        return (PageShadow) shadowOf(a.currentTab.webView);
    }

    /** The page at URL, loaded as the WebView reports it (page started, then finished). */
    private MainActivity loaded() {
        MainActivity a = open(URL);
        finish(a);
        return a;
    }

    /** The WebView's client hears that its last loaded URL started and finished loading. */
    private static void finish(MainActivity a) {
        WebView web = a.currentTab.webView;
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    /** The first view (depth first) that matches, or null. */
    private static View find(View v, Predicate<View> match) {
        // Pre-order search: a view is tested before its children, so a matching parent is returned
        // ahead of a matching child.
        if (match.test(v)) return v;
        // The instanceof check in the loop condition gives zero iterations for a leaf view, so
        // only groups are descended.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The view showing text (its text, hint or description), or null. */
    private static View find(View v, String text) {
        // String.valueOf turns a null description or hint into a string, so no null checks are
        // needed. Content description matches icon-only buttons such as the toolbar menu and the
        // shield. The hint matches empty inputs such as the find bar field.
        return find(v, w -> text.equals(String.valueOf(w.getContentDescription())) || w instanceof TextView
                && (text.equals(((TextView) w).getText().toString()) || text.equals(String.valueOf(((TextView) w).getHint()))));
    }

    private static String texts(View v) {
        // Collects each TextView's text followed by "|", depth first, so a header holding a title
        // and a host yields "title|host|". Buttons and switches are TextViews and are included as
        // well; containers add nothing of their own.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void click(View v) {
        // Unlike performClick, checkedPerformClick fails when the view isn't shown or isn't
        // enabled, so clicking a greyed tile would fail the test.
        shadowOf(v).checkedPerformClick();
        idle();
    }

    /** Opens the sheet with the toolbar's menu button. */
    private static View menu(MainActivity a) {
        // The toolbar's menu button carries its label only as a content description.
        click(find(a.getWindow().getDecorView(), "Меню"));
        // The sheet is a dialog, and the one just opened is the latest one, so its decor view is
        // the root of the sheet's views.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The tile labelled label in a newly opened sheet. */
    private static View tile(MainActivity a, String label) {
        // The label is a child of the tile, and the parent is what holds the click and the enabled
        // state. Each call opens a new sheet, since a tile tap closes the previous one.
        return (View) find(menu(a), label).getParent();
    }

    private static String snack(MainActivity a) {
        // Joins all texts in the snack area. Tests use contains, since earlier messages may still
        // be present.
        return texts(a.snackBox);
    }

    @Test
    public void sheetHeaderBookmarkStarAdblockRowAndGreyedTiles() throws Exception {
        MainActivity a = loaded();
        WebView web = a.currentTab.webView;
        // The title reaches the chrome client, so both the sheet header and the saved bookmark
        // title use it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Пример");
        View sheet = menu(a);
        // the sheet's window has its style: see-through and dimmed behind
        Window window = ShadowDialog.getLatestDialog().getWindow();
        // Reads windowIsTranslucent from the theme of the dialog's window context.
        assertTrue(window.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        String shown = texts(sheet);
        // Header order is page title, then the URL with its scheme dropped, then the protection
        // state and a blocked count of 0, since no request has been intercepted yet.
        assertTrue(shown, shown.contains("Пример|example.com/a|Защита включена|Заблокировано рекламы и трекеров: 0|"));
        assertTrue(((View) find(sheet, "Найти на странице").getParent()).isEnabled());
        // With no forward history the Forward tile is disabled and drawn at alpha 0.35.
        View forward = (View) find(sheet, "Вперёд").getParent();
        assertFalse(forward.isEnabled());
        assertEquals(0.35f, forward.getAlpha(), 0.001f);

        // The first tap closes the sheet and adds a bookmark. A second tap from a new sheet
        // removes it.
        click(find(sheet, "Закладка"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject bookmark = AppState.findBookmarkByUrl(URL);
        assertEquals("Пример", bookmark.optString("title"));
        // findNode returns a pair whose second element is the containing folder, which must be the
        // "bar" folder object itself.
        assertSame(AppState.getBookmarks().getJSONObject("bar"), AppState.findNode(bookmark.optString("id")).second);
        assertTrue(snack(a).contains("Добавлено в закладки"));
        click(find(menu(a), "Закладка"));
        assertNull(AppState.findBookmarkByUrl(URL));
        assertTrue(snack(a).contains("Убрано из закладок"));

        // The first Switch in the sheet toggles ad blocking for the page's host. Turning it off
        // whitelists example.com and reloads the page once.
        click(find(menu(a), w -> w instanceof Switch));
        assertTrue(AdBlocker.isWhitelisted("example.com"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        sheet = menu(a);
        assertTrue(texts(sheet).contains("Защита выключена на example.com|Реклама на этом сайте не блокируется|"));
        click(find(sheet, w -> w instanceof Switch));
        assertFalse(AdBlocker.isWhitelisted("example.com"));

        // A page that isn't a web page gets no header, and its page tiles are greyed.
        sheet = menu(start());
        assertNull(find(sheet, "Закладка"));
        // These page-dependent tiles are still present on the start page but are disabled.
        for (String label : new String[]{"Найти на странице", "Режим чтения", "На главный экран", "Копировать ссылку"}) {
            assertFalse(label, ((View) find(sheet, label).getParent()).isEnabled());
        }
    }

    @Test
    public void tilesOpenPagesWindowsAndStepThePage() {
        MainActivity a = loaded();
        PageShadow web = page(a);
        // Two history entries followed by goBack leave one forward entry, so the Forward tile is
        // enabled and its click reaches goForward.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://example.com/b");
        a.currentTab.webView.goBack();
        click(tile(a, "Вперёд"));
        assertEquals(1, web.getGoForwardInvocations());
        click(tile(a, "Обновить"));
        assertEquals(1, web.getReloadInvocations());

        // Each label pairs with the internal page it opens. Every tile adds exactly one tab and
        // makes it current.
        String[][] pages = {{"Новая вкладка", "brain://newtab/"}, {"Закладки", "brain://bookmarks/"},
                {"История", "brain://history/"}, {"Загрузки", "brain://downloads/"}, {"Настройки", "brain://settings/"}};
        for (String[] p : pages) {
            int count = a.tabs.size();
            click(tile(a, p[0]));
            assertEquals(count + 1, a.tabs.size());
            assertEquals(p[1], a.currentTab.url);
        }
        click(tile(a, "Инкогнито"));
        // Incognito starts a separate activity rather than opening a tab.
        assertEquals(IncognitoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(tile(a, "Выход"));
        assertTrue(a.isFinishing());

        // The incognito activity's sheet replaces the exit tile with one that finishes only that
        // activity.
        IncognitoActivity incognito = start(IncognitoActivity.class, new Intent(Intent.ACTION_MAIN));
        click(tile(incognito, "Выйти из инкогнито"));
        assertTrue(incognito.isFinishing());
    }

    @Test
    public void findBarSearchesCountsStepsAndCloses() {
        MainActivity a = loaded();
        PageShadow web = page(a);
        click(tile(a, "Найти на странице"));
        View decor = a.getWindow().getDecorView();
        // The input has no text yet, so it is found by its hint, which matches the tile label.
        TextView input = (TextView) find(decor, "Найти на странице");
        View bar = (View) input.getParent();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Typing alone starts the search; no submit is needed for findAllAsync to run.
        input.setText("кот");
        assertEquals("кот", web.query);
        // The arguments are active match index, total and whether counting is done. While counting
        // is unfinished the label stays empty. Once done, the zero-based index 1 of 3 is shown as
        // "2 из 3", and zero matches shows the no-match text.
        web.findListener.onFindResultReceived(1, 3, false);
        assertEquals("", a.findCount.getText().toString());
        web.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2 из 3", a.findCount.getText().toString());
        web.findListener.onFindResultReceived(0, 0, true);
        assertEquals("Нет совпадений", a.findCount.getText().toString());
        click(find(bar, "Следующее"));
        // 3 is EditorInfo.IME_ACTION_SEARCH; the keyboard's search action also steps forward,
        // which brings steps to 2.
        input.onEditorAction(3);
        assertEquals(2, web.steps);
        click(find(bar, "Предыдущее"));
        assertEquals(1, web.steps);
        // Closing hides the bar and clears the query.
        click(find(bar, "Закрыть"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void translateOfferChipAndTile() {
        MainActivity a = loaded();
        PageShadow web = page(a);
        // After a load the activity evaluates a script that reads the page's lang attribute. The
        // callback receives the value JSON-encoded, hence the quotes.
        assertTrue(web.getLastEvaluatedJavascript().contains("document.documentElement.lang"));
        // A page already in the interface language ("ru") gets no offer.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"ru\"");
        assertEquals(View.GONE, a.translateChip.getVisibility());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"en\"");
        assertEquals(View.VISIBLE, a.translateChip.getVisibility());
        // Advancing the clock 9 seconds lets the chip hide by itself.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.translateChip.getVisibility());
        // A repeated detection result on the same load does not show the chip again.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"en\"");
        assertEquals("offered once", View.GONE, a.translateChip.getVisibility());

        // A new finished load runs detection again, so the chip reappears and Translate can be
        // tapped.
        finish(a);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"en\"");
        click(find(a.translateChip, "Перевести"));
        assertEquals(View.GONE, a.translateChip.getVisibility());
        // The proxy host replaces the dots of example.com with dashes and keeps the path /a.
        // Source language is auto; target and interface language are ru.
        String proxied = "https://example-com.translate.goog/a?_x_tr_sl=auto&_x_tr_tl=ru&_x_tr_hl=ru";
        assertEquals(proxied, web.getLastLoadedUrl());

        // On the translated page no chip is offered. The sheet shows an Original tile that loads
        // URL again, and after that load the Translate tile returns to the proxy.
        finish(a);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"en\"");
        assertEquals(View.GONE, a.translateChip.getVisibility());
        click(tile(a, "Оригинал"));
        assertEquals(URL, web.getLastLoadedUrl());
        finish(a);
        click(tile(a, "Перевести"));
        assertEquals(proxied, web.getLastLoadedUrl());
    }

    @Test
    public void readerTileRunsBothScriptsAndReportsNoArticle() throws Exception {
        MainActivity a = loaded();
        click(tile(a, "Режим чтения"));
        PageShadow web = page(a);
        // One evaluated script carries both the Readability function and the assignment to
        // window.__brainReader.
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script.contains("function Readability("));
        assertTrue(script.contains("window.__brainReader = "));
        // The callback receives the script's result as JSON: true means an article was found and
        // no snack appears, false gives the no-article message.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(snack(a).contains("статьи"));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(snack(a).contains("На этой странице не найден текст статьи"));
    }

    @Test
    public void desktopTileFlipsUserAgentAndReloads() {
        MainActivity a = loaded();
        WebView web = a.currentTab.webView;
        click(tile(a, "Версия для ПК"));
        String agent = web.getSettings().getUserAgentString();
        // The desktop agent is a Linux desktop one without the Mobile token. Switching it reloads
        // the page once.
        assertTrue(agent, agent.contains("(X11; Linux x86_64)") && !agent.contains("Mobile"));
        assertTrue(snack(a).contains("Открыта версия для компьютера"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(tile(a, "Версия для ПК"));
        // The second click restores the agent built by buildUserAgent, the mobile one.
        assertEquals(a.buildUserAgent(), web.getSettings().getUserAgentString());
        assertTrue(a.buildUserAgent().contains("(Linux; Android 10; K)"));
        assertTrue(snack(a).contains("Открыта мобильная версия"));
    }

    @Test
    public void darkSitesTileTogglesTheSettingAndThePages() {
        MainActivity a = loaded();
        click(tile(a, "Тёмные сайты"));
        // The tile both stores darkSites in AppState settings and applies it to the current
        // WebView through the shadowed settings.
        assertTrue(AppState.getSettings().optBoolean("darkSites"));
        assertTrue(a.currentTab.webView.getSettings().isAlgorithmicDarkeningAllowed());
        click(tile(a, "Тёмные сайты"));
        assertFalse(AppState.getSettings().optBoolean("darkSites"));
        assertFalse(a.currentTab.webView.getSettings().isAlgorithmicDarkeningAllowed());
    }

    @Test
    public void homeScreenTilePinsAShortcutOrSaysTheLauncherCannot() {
        MainActivity a = loaded();
        ShortcutManager shortcuts = a.getSystemService(ShortcutManager.class);
        // When the launcher cannot pin shortcuts, the tile only shows a snack and pins nothing.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        click(tile(a, "На главный экран"));
        assertTrue(snack(a).contains("Лаунчер не поддерживает ярлыки"));
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());

        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        WebView web = a.currentTab.webView;
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Очень длинный заголовок страницы");
        click(tile(a, "На главный экран"));
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        // The short label is the title cut to its first 24 characters, trailing space included:
        // "Очень" (5) + space + "длинный" (7) + space + "заголовок" (9) + space = 24.
        assertEquals("Очень длинный заголовок ", pinned.getShortLabel().toString());
        Intent intent = pinned.getIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(URL), intent.getData());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // With no favicon yet, the icon is a generated 48-pixel bitmap whose centre is not red.
        Bitmap letter = pinned.getIcon().getBitmap();
        assertEquals(48, letter.getWidth());
        assertNotEquals(Color.RED, letter.getPixel(24, 24));

        // A solid red 64×64 favicon passed to the chrome client becomes the icon source, so the
        // centre pixel at (24, 24) of the new shortcut's icon turns red.
        Bitmap favicon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        favicon.eraseColor(Color.RED);
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, favicon);
        click(tile(a, "На главный экран"));
        assertEquals(Color.RED, shortcuts.getPinnedShortcuts().get(0).getIcon().getBitmap().getPixel(24, 24));
    }

    @Test
    public void copyLinkTileAndShareButton() {
        MainActivity a = loaded();
        click(tile(a, "Копировать ссылку"));
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(snack(a).contains("Скопировано"));
        // Share wraps an ACTION_SEND intent in a chooser, with URL as the text extra.
        click(find(menu(a), "Поделиться"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shieldCountsBlockedRequestsAndTogglesTheSite() throws Exception {
        // Polls AdBlocker.enabled every 20 ms for at most 5 seconds. The test carries on after
        // that even if it is still false.
        for (long end = System.currentTimeMillis() + 5000; !AdBlocker.enabled && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        MainActivity a = loaded();
        WebView web = a.currentTab.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // blockedCount counts blocks for the whole session, so the dialog's total is checked
        // against this starting value plus 1.
        int session = AdBlocker.blockedCount.get();
        View shield = find(a.getWindow().getDecorView(), "Защита");
        // A non-null response means the request was blocked, and null lets it load. Only the first
        // URL counts toward the shield.
        assertNotNull(client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/x.js", false, false)));
        assertNull(client.shouldInterceptRequest(web, request("https://cdn.example.com/y.js", false, false)));
        idle();
        // The shield's content description carries the page's blocked count after idle runs the
        // update.
        assertEquals("Защита: заблокировано 1", shield.getContentDescription());
        click(shield);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("На этой странице заблокировано рекламы и трекеров: 1.\nВсего за сеанс: " + (session + 1) + ".",
                shadowOf(dialog).getMessage().toString());
        Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Не блокировать на example.com", neutral.getText().toString());
        // The neutral button whitelists the host and reloads. After that the same request is no
        // longer intercepted, and the button's label flips to offer blocking again.
        click(neutral);
        assertTrue(AdBlocker.isWhitelisted("example.com"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertNull(client.shouldInterceptRequest(web, request("https://ad.doubleclick.net/x.js", false, false)));
        click(shield);
        neutral = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Блокировать на example.com", neutral.getText().toString());
        click(neutral);
        assertFalse(AdBlocker.isWhitelisted("example.com"));
        // A new finished load resets the page count, so the description goes back to the bare
        // label.
        finish(a);
        assertEquals("Защита", shield.getContentDescription());
    }
}
