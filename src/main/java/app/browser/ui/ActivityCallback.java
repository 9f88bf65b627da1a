/*
 * Routes several activity callbacks through one object, picking the behaviour from the kind code
 * given to the constructor. accept handles returned activity results: a picked wallpaper image, a
 * settings refresh, a file-chooser result, speech recognition text, or a permission map as the
 * fallback case. invoke handles toolbar clicks: tab switcher, stop or reload, the page menu sheet,
 * find-in-page stepping, closing the find bar, and hiding the translate chip. onApplyWindowInsets
 * ignores the kind and pads the main, bottom and overlay views for system bars, cutout and
 * keyboard. The one-shot handlers it uses (wallpaperHandler, fileCallback, permissionCallback)
 * live on MainActivity and are cleared here after use.
 */
package app.browser.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

import activityresult.ActivityResult;
import activityresult.ActivityResultCallback;
import app.util.Marker;
import app.view.ViewFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ActivityCallback implements ActivityResultCallback, Function1, OnApplyWindowInsetsListener {
    /**
     * Chooses which branch of accept or invoke runs; a value with no case of its own falls to the
     * default branch of whichever method is called.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The cast of result in each branch must match the kind: a Uri for 0, an ActivityResult for 12
     * and 13, and a Map of booleans in the default branch.
     */
    @Override
    public void accept(Object result) {
        ItemAction action;
        switch (this.kind) {
            case 0: {
                Uri uri = (Uri) result;
                action = activity.wallpaperHandler;
                // The handler is cleared before the copy starts, so it is invoked once at most,
                // with FALSE on cancel or error and TRUE on success.
                activity.wallpaperHandler = null;
                if (uri == null) {
                    if (action != null) {
                        action.invoke(Boolean.FALSE);
                    }
                    break;
                }
                // Copies the picked image to the public "wallpaper" file and makes it the new-tab wallpaper.
                try {
                    File dir = new File(activity.getFilesDir(), "public");
                    dir.mkdirs();
                    // If the resolver returns null for the stream, requireNonNull throws; the
                    // outer catch turns that into a FALSE result.
                    try (InputStream input = Objects.requireNonNull(activity.getContentResolver().openInputStream(uri))) {
                        try (FileOutputStream output = new FileOutputStream(new File(dir, "wallpaper"))) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at end of stream, which ends the loop; a read of 0
                            // bytes writes nothing and the loop keeps going. The FileOutputStream
                            // replaces any earlier wallpaper file.
                            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                output.write(buffer, 0, read);
                            }
                        }
                    }
                    // Settings are updated first, then the new snapshot is emitted, so listeners
                    // on the bridge see the custom wallpaper values already stored.
                    AppState.updateSettings(new JSONObject().put("newtab", new JSONObject().put("wallpaper", "custom").put("customWallpaper", "wallpaper")));
                    activity.getBridge().emit("settings", AppState.settingsSnapshot());
                    if (action != null) {
                        action.invoke(Boolean.TRUE);
                    }
                } catch (Exception e) {
                    if (action != null) {
                        action.invoke(Boolean.FALSE);
                    }
                }
                break;
            }
            case 1: {
                // Only re-emits the current settings snapshot; the returned result is not read.
                activity.getBridge().emit("settings", AppState.settingsSnapshot());
                break;
            }
            case 12: {
                ActivityResult activityResult = (ActivityResult) result;
                ValueCallback valueCallback = activity.fileCallback;
                if (valueCallback != null) {
                    // parseResult turns the result code and intent into the value the page's file
                    // input expects, so a cancelled chooser is still reported back to the
                    // callback.
                    valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data));
                }
                // Cleared even when it was already null, so the next file chooser starts with no
                // leftover callback.
                activity.fileCallback = null;
                break;
            }
            case 13: {
                ActivityResult activityResult = (ActivityResult) result;

                Intent intent = activityResult.data;
                String spoken = null;
                if (intent != null) {
                    List results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (results != null && !results.isEmpty()) {
                        // Only the first entry of the recognizer's result list is used; any other
                        // entries are ignored.
                        spoken = (String) results.get(0);
                    }
                }
                // Blank or missing speech does nothing; otherwise the suggestion panel is
                // dismissed before the text is opened, so it does not stay over the loading page.
                if (spoken != null && !StringsKt.isBlank(spoken)) {
                    SuggestPanel omnibox = activity.omnibox;
                    if (omnibox != null) {
                        omnibox.dismiss();
                    }
                    activity.openUserInput(spoken);
                }
                break;
            }
            default: {
                Map grantResults = (Map) result;
                Function1 permissionCallback = activity.permissionCallback;
                if (permissionCallback != null) {
                    // true only if every requested permission was granted
                    boolean allGranted;
                    Collection grants = grantResults.values();
                    if (grants == null || grants.isEmpty()) {
                        allGranted = true;
                    } else {
                        allGranted = true;
                        Iterator it = grants.iterator();
                        while (it.hasNext()) {
                            if (!((Boolean) it.next())) {
                                allGranted = false;
                                break;
                            }
                        }
                    }
                    permissionCallback.invoke(allGranted);
                }
                // Cleared even when no callback was set, so a later permission request cannot
                // reuse a stale one.
                activity.permissionCallback = null;
                break;
            }
        }
    }

    @Override
    public Object invoke(Object clickedView) {
        switch (this.kind) {
            case 5: {
                activity.showTabSwitcher();
                return Marker.UNIT;
            }
            case 6: {
                Tab tab = activity.currentTab;
                if (tab != null) {
                    WebView webView;
                    // The same button acts as stop while the tab is loading and as reload
                    // otherwise; with no current tab the click does nothing.
                    if (tab.loading) {
                        webView = tab.webView;
                        if (webView != null) {
                            webView.stopLoading();
                        }
                    } else {
                        activity.reloadTab(tab);
                    }
                }
                return Marker.UNIT;
            }
            case 7: {
                MenuSheet sheet = new MenuSheet(activity);
                Tab tab = activity.currentTab;
                // Controls both whether the page header and shield row are built and whether the
                // page-only tiles below are enabled.
                boolean isWebPage = tab != null && UrlUtils.isWebUrl(tab.url);
                if (tab != null && isWebPage) {
                    Bitmap bitmap;
                    LinearLayout header = new LinearLayout(activity);
                    header.setOrientation(LinearLayout.HORIZONTAL);
                    header.setGravity(Gravity.CENTER_VERTICAL);
                    header.setPadding(ViewFactory.dp(activity, 20), ViewFactory.dp(activity, 6), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 10));
                    ImageView icon = new ImageView(activity);
                    Bitmap favicon = tab.favicon;
                    // With no favicon, a letter icon is drawn from the host, which is passed as
                    // both text arguments.
                    if (favicon == null) {
                        bitmap = ViewFactory.letterIcon(activity, UrlUtils.hostOf(tab.url), UrlUtils.hostOf(tab.url), 32);
                    } else {
                        bitmap = favicon;
                    }
                    icon.setImageBitmap(bitmap);
                    header.addView(icon, ViewFactory.linearParams(ViewFactory.dp(activity, 30), ViewFactory.dp(activity, 30)));
                    LinearLayout textCol = new LinearLayout(activity);
                    textCol.setOrientation(LinearLayout.VERTICAL);
                    textCol.setPadding(ViewFactory.dp(activity, 12), 0, ViewFactory.dp(activity, 6), 0);
                    String pageTitle = tab.title;
                    String title;
                    // Falls back to the host when the page title is blank.
                    if (StringsKt.isBlank(pageTitle)) {
                        title = UrlUtils.hostOf(tab.url);
                    } else {
                        title = pageTitle;
                    }
                    textCol.addView(ViewFactory.textView(activity, title, 15.0f, sheet.theme.textColor, 0, 16));
                    TextView urlView = ViewFactory.textView(activity, UrlUtils.toDisplayUrl(tab.url), 12.5f, sheet.theme.subtextColor, 0, 24);
                    urlView.setPadding(0, ViewFactory.dp(activity, 3), 0, 0);
                    textCol.addView(urlView);
                    header.addView(textCol, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    // The star's colour reflects whether a bookmark already exists for this exact
                    // tab URL.
                    boolean bookmarked = AppState.findBookmarkByUrl(tab.url) != null;
                    // a saved bookmark is tinted amber
                    int bookmarkColor = bookmarked ? -278748 : sheet.theme.secondaryTextColor;
                    header.addView(ViewFactory.iconButton(activity, R.drawable.ic_star, bookmarkColor, 44, 22, "Закладка", new BookmarkToggleAction(tab, activity, sheet)));
                    // Uses the same BookmarkToggleAction type as the star, built with its
                    // arguments in a different order.
                    header.addView(ViewFactory.iconButton(activity, R.drawable.ic_share, sheet.theme.secondaryTextColor, 44, 22, "Поделиться", new BookmarkToggleAction(sheet, activity, tab)));
                    sheet.content.addView(header);
                    String host = StringsKt.removePrefix(UrlUtils.hostOf(tab.url), "www.");
                    // Blocking counts as active only when the global adblock setting is on and the
                    // tab's host is not whitelisted; this one flag drives the badge gradient, the
                    // icon, both texts and the switch state.
                    boolean isBlocked = AppState.getSettings().optBoolean("adblock") && !AdBlocker.isWhitelisted(tab.host);
                    LinearLayout shieldRow = new LinearLayout(activity);
                    shieldRow.setOrientation(LinearLayout.HORIZONTAL);
                    shieldRow.setGravity(Gravity.CENTER_VERTICAL);
                    shieldRow.setBackground(ViewFactory.roundedRect(sheet.theme.surfaceVariantColor, ViewFactory.dpFloat(activity, 18), 0, 0));
                    shieldRow.setPadding(ViewFactory.dp(activity, 14), ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 14), ViewFactory.dp(activity, 12));
                    FrameLayout shieldBox = new FrameLayout(activity);
                    shieldBox.setBackground(isBlocked ? ViewFactory.gradient(sheet.theme.gradientStart, sheet.theme.gradientEnd, ViewFactory.dpFloat(activity, 12), GradientDrawable.Orientation.TL_BR) : ViewFactory.roundedRect(sheet.theme.borderColor, ViewFactory.dpFloat(activity, 12), 0, 0));
                    View shield = ViewFactory.icon(activity, isBlocked ? R.drawable.ic_shield : R.drawable.ic_shield_off, 20, Color.WHITE);
                    shield.setLayoutParams(new FrameLayout.LayoutParams(ViewFactory.dp(activity, 20), ViewFactory.dp(activity, 20), Gravity.CENTER));
                    shieldBox.addView(shield);
                    shieldRow.addView(shieldBox, ViewFactory.linearParams(ViewFactory.dp(activity, 40), ViewFactory.dp(activity, 40)));
                    LinearLayout left = new LinearLayout(activity);
                    left.setOrientation(LinearLayout.VERTICAL);
                    left.setPadding(ViewFactory.dp(activity, 12), 0, ViewFactory.dp(activity, 8), 0);
                    left.addView(ViewFactory.textView(activity, isBlocked ? "Защита включена" : "Защита выключена на " + host, 14.5f, sheet.theme.textColor, 0, 16));
                    TextView sub;
                    StringBuilder sb;
                    // Only the blocked state shows the tab's blocked-item counter; the other state
                    // shows a fixed message instead.
                    if (isBlocked) {
                        sb = new StringBuilder("Заблокировано рекламы и трекеров: ");
                        sub = ViewFactory.textView(activity, sb.append(tab.blockedCount).toString(), 12.5f, sheet.theme.secondaryTextColor, 0, 24);
                    } else {
                        sub = ViewFactory.textView(activity, "Реклама на этом сайте не блокируется", 12.5f, sheet.theme.secondaryTextColor, 0, 24);
                    }
                    sub.setPadding(0, ViewFactory.dp(activity, 3), 0, 0);
                    left.addView(sub);
                    shieldRow.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    Switch toggle = new Switch(activity);
                    toggle.setChecked(isBlocked);
                    // When global adblock is off the switch is shown unchecked and disabled, so
                    // per-site toggling cannot happen.
                    toggle.setEnabled(AppState.getSettings().optBoolean("adblock"));
                    toggle.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
                    // ColorStateList takes the first state set that matches, so the checked entry
                    // must come before the empty set, which matches any state.
                    int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
                    toggle.setTrackTintList(new ColorStateList(states, new int[]{sheet.theme.gradientStart, sheet.theme.borderColor}));
                    toggle.setOnCheckedChangeListener(new CheckedChangeListener(host, activity, tab, sheet));
                    shieldRow.addView(toggle);
                    ViewGroup.MarginLayoutParams params = ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(ViewFactory.dp(activity, 14), 0, ViewFactory.dp(activity, 14), ViewFactory.dp(activity, 10));
                    sheet.content.addView(shieldRow, params);
                }
                GridLayout grid = new GridLayout(activity);
                grid.setColumnCount(4);
                grid.setPadding(ViewFactory.dp(activity, 8), ViewFactory.dp(activity, 4), ViewFactory.dp(activity, 8), ViewFactory.dp(activity, 4));
                // Cell width is the screen width minus the grid's 8dp side paddings, split across
                // four columns; for example 1080px with 16dp at 42px gives (1080-42)/4 = 259px.
                int cell = (activity.getResources().getDisplayMetrics().widthPixels - ViewFactory.dp(activity, 16)) / 4;
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_plus, "Новая вкладка", false, false, new MenuAction(activity, 2), 192);
                // Exactly one of the two incognito tiles is added, depending on whether the
                // activity is in incognito mode.
                if (!activity.isIncognito()) {
                    MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_incognito, "Инкогнито", false, false, new MenuAction(activity, 3), 192);
                } else {
                    MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_power, "Выйти из инкогнито", false, false, new MenuAction(activity, 4), 192);
                }
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_bookmarks, "Закладки", false, false, new MenuAction(activity, 5), 192);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_history, "История", false, false, new MenuAction(activity, 6), 192);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_download, "Загрузки", false, false, new MenuAction(activity, 7), 192);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_search, "Найти на странице", false, isWebPage, new MenuAction(activity, 8), 64);
                // The label and the first flag both follow isTranslatedUrl, so on a translated
                // page the tile shows the original-page label in its on state.
                String labelText = tab != null && UrlUtils.isTranslatedUrl(tab.url) ? "Оригинал" : "Перевести";
                boolean translated = tab != null && UrlUtils.isTranslatedUrl(tab.url);
                MenuSheet.addTile(activity, sheet, grid, cell, R.drawable.ic_translate, labelText, translated, isWebPage, new MenuTask(1, tab, activity));
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_article, "Режим чтения", false, isWebPage, new MenuTask(2, tab, activity), 64);
                // The desktop tile's on state follows the tab's desktopMode, and it needs only a
                // current tab, not a web URL.
                MenuSheet.addTile(activity, sheet, grid, cell, R.drawable.ic_monitor, "Версия для ПК", tab != null && tab.desktopMode, tab != null, new MenuTask(3, tab, activity));
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_moon, "Тёмные сайты", AppState.getSettings().optBoolean("darkSites"), false, new MenuAction(activity, 9), 128);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_smartphone, "На главный экран", false, isWebPage, new MenuTask(4, tab, activity), 64);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_link, "Копировать ссылку", false, isWebPage, new MenuTask(5, tab, activity), 64);
                // Forward is offered only when the tab has a WebView with forward history.
                boolean canGoForward = tab != null && tab.webView != null && tab.webView.canGoForward();
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_forward, "Вперёд", false, canGoForward, new AdblockLoader(1, tab), 64);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_refresh, "Обновить", false, tab != null, new MenuTask(6, tab, activity), 64);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_settings, "Настройки", false, false, new MenuAction(activity, 10), 192);
                MenuSheet.addTile$default(activity, sheet, grid, cell, R.drawable.ic_power, "Выход", false, false, new MenuAction(activity, 1), 192);
                sheet.content.addView(grid, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The sheet is shown only after every tile is added to the grid and the grid is
                // attached to the content.
                sheet.show();
                return Marker.UNIT;
            }
            case 8: {
                Tab currentTab = activity.currentTab;
                if (currentTab != null) {
                    WebView webView = currentTab.webView;
                    if (webView != null) {
                        // WebView.findNext(false) steps back to the previous match; case 9 passes
                        // true to step forward.
                        webView.findNext(false);
                    }
                }
                return Marker.UNIT;
            }
            case 9: {
                Tab currentTab = activity.currentTab;
                if (currentTab != null) {
                    WebView webView = currentTab.webView;
                    if (webView != null) {
                        webView.findNext(true);
                    }
                }
                return Marker.UNIT;
            }
            case 10: {
                activity.closeFindBar();
                return Marker.UNIT;
            }
            default: {
                // GONE rather than INVISIBLE, so the chip also stops taking layout space.
                activity.translateChip.setVisibility(View.GONE);
                return Marker.UNIT;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The bars inset also covers the display cutout; the keyboard is read separately.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        // Stored on the activity before it is read back below, so both bottom-bar lines see the
        // current keyboard state.
        activity.imeVisible = imeVisible;
        // While the keyboard is open the main area is lifted by the keyboard height; when closed
        // its bottom padding is 0, because the bottom bar below it takes the system-bar inset.
        activity.main.setPadding(bars.left, bars.top, bars.right, imeVisible ? ime.bottom : 0);
        activity.bottom.setPadding(0, 0, 0, activity.imeVisible ? 0 : bars.bottom);
        // The bottom bar is hidden while the keyboard is open, so only the keyboard inset applies
        // to the layout then.
        activity.bottom.setVisibility(!activity.imeVisible ? View.VISIBLE : View.GONE);
        // Overlays take the larger bottom inset; for example a 48px navigation bar and a 900px
        // keyboard give 900px, and with the keyboard closed they give 48px.
        activity.getOverlayHost().setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
        // Returned unconsumed, so child views still receive the same insets.
        return insets;
    }
}
