package app.browser.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

/**
 * One instance serves a single callback role, picked by kind: accept handles activity results
 * (kinds 0, 1, 12, 13 and the default) and invoke handles view clicks (kinds 5 to 10 and the
 * default), so the same kind value only means something on one of the two paths.
 */
public final class ActivityCallback implements ActivityResultCallback, Function1, OnApplyWindowInsetsListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        MainActivity mainActivity;
        ItemAction action;
        switch (this.kind) {
            case 0: {
                Uri uri = (Uri) obj;
                mainActivity = activity;
                action = mainActivity.wallpaperHandler;
                // The handler is cleared before the result is processed so it fires at most once
                // and a later pick cannot reach a stale handler.
                mainActivity.wallpaperHandler = null;
                // A null uri means nothing was picked; the handler hears false and no file or
                // setting is touched.
                if (uri == null) {
                    if (action != null) {
                        action.invoke(Boolean.FALSE);
                    }
                    break;
                }
                // Copies the picked image to the public "wallpaper" file and makes it the new-tab wallpaper.
                try {
                    File dir = new File(mainActivity.getFilesDir(), "public");
                    dir.mkdirs();
                    // requireNonNull turns a null stream into an exception, so the catch below
                    // reports false instead of copying nothing.
                    try (InputStream input = Objects.requireNonNull(mainActivity.getContentResolver().openInputStream(uri))) {
                        try (FileOutputStream output = new FileOutputStream(new File(dir, "wallpaper"))) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 only at end of stream. A 20000-byte image is copied
                            // as 8192 + 8192 + 3616 bytes.
                            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                output.write(buffer, 0, read);
                            }
                        }
                    }
                    // Settings change only after the copy finished without throwing; a failed copy
                    // leaves the previous wallpaper setting.
                    AppState.updateSettings(new JSONObject().put("newtab", new JSONObject().put("wallpaper", "custom").put("customWallpaper", "wallpaper")));
                    // The whole settings object is broadcast so listeners redraw with the new
                    // wallpaper.
                    mainActivity.getBridge().emit("settings", AppState.settingsSnapshot());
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
                ActivityResult activityResult = (ActivityResult) obj;
                // The result code is not checked; settings are re-broadcast whether the launched
                // screen was confirmed or cancelled.
                activity.getBridge().emit("settings", AppState.settingsSnapshot());
                break;
            }
            case 12: {
                ActivityResult activityResult = (ActivityResult) obj;
                mainActivity = activity;
                ValueCallback valueCallback = mainActivity.fileCallback;
                if (valueCallback != null) {
                    // parseResult yields null on cancel, and the page callback still receives it
                    // so the file input is not left waiting.
                    valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data));
                }
                // Cleared even when no callback was set, so each chooser request is answered once.
                mainActivity.fileCallback = null;
                break;
            }
            case 13: {
                ActivityResult activityResult = (ActivityResult) obj;
                mainActivity = activity;

                Intent intent = activityResult.data;
                String spoken = null;
                if (intent != null) {
                    // The speech recognizer orders results best match first; only that one is
                    // used.
                    List results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (results != null && !results.isEmpty()) {
                        spoken = (String) results.get(0);
                    }
                }
                // Missing or blank speech does nothing, and the omnibox stays open.
                if (spoken != null && !StringsKt.isBlank(spoken)) {
                    SuggestPanel editorHolder = mainActivity.omnibox;
                    if (editorHolder != null) {
                        // The omnibox is closed before navigating so it does not stay over the
                        // loading page.
                        editorHolder.dismiss();
                    }
                    mainActivity.openUserInput(spoken);
                }
                break;
            }
            default: {
                Map result = (Map) obj;
                mainActivity = activity;
                Function1 permissionCallback = mainActivity.permissionCallback;
                if (permissionCallback != null) {
                    // true only if every requested permission was granted
                    boolean allGranted;
                    Collection grants = result.values();
                    // No entries counts as granted, so the callback gets true for an empty result.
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
                // Cleared whether or not a callback existed, so the next permission request starts
                // fresh.
                mainActivity.permissionCallback = null;
                break;
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        MainActivity mainActivity;
        switch (this.kind) {
            case 5: {
                View view = (View) obj;
                activity.showTabSwitcher();
                return Marker.UNIT;
            }
            case 6: {
                View view = (View) obj;
                mainActivity = activity;
                Tab browserTab = mainActivity.currentTab;
                if (browserTab != null) {
                    WebView webView;
                    // One button acts as stop while the tab loads and as reload otherwise.
                    if (browserTab.loading) {
                        webView = browserTab.webView;
                        if (webView != null) {
                            webView.stopLoading();
                        }
                    } else {
                        mainActivity.reloadTab(browserTab);
                    }
                }
                return Marker.UNIT;
            }
            case 7: {
                mainActivity = activity;
                View view = (View) obj;
                ThemeTileView sheet = new ThemeTileView(mainActivity);
                Tab tab = mainActivity.currentTab;
                // The header and the ad-block row appear only for web pages; the tile grid is
                // always shown.
                boolean isWebPage = tab != null && UrlUtils.isWebUrl(tab.url);
                if (tab != null && isWebPage) {
                    Bitmap bitmap;
                    LinearLayout header = new LinearLayout(mainActivity);
                    // Horizontal row, children centred vertically.
                    header.setOrientation(0);
                    header.setGravity(16);
                    header.setPadding(ViewFactory.dp(mainActivity, 20), ViewFactory.dp(mainActivity, 6), ViewFactory.dp(mainActivity, 10), ViewFactory.dp(mainActivity, 10));
                    ImageView icon = new ImageView(mainActivity);
                    Bitmap favicon = tab.favicon;
                    ImageView imageView = icon;
                    if (favicon == null) {
                        // Without a favicon a 32-size letter icon is built from the host.
                        bitmap = ViewFactory.letterIcon(mainActivity, UrlUtils.hostOf(tab.url), UrlUtils.hostOf(tab.url), 32);
                    } else {
                        bitmap = favicon;
                    }
                    imageView.setImageBitmap(bitmap);
                    header.addView(icon, ViewFactory.linearParams(ViewFactory.dp(mainActivity, Integer.valueOf(30)), ViewFactory.dp(mainActivity, Integer.valueOf(30))));
                    LinearLayout textCol = new LinearLayout(mainActivity);
                    textCol.setOrientation(1);
                    textCol.setPadding(ViewFactory.dp(mainActivity, 12), 0, ViewFactory.dp(mainActivity, 6), 0);
                    String str = tab.title;
                    String title;
                    // A blank title falls back to the host, so the header never shows an empty
                    // line.
                    if (StringsKt.isBlank(str)) {
                        title = UrlUtils.hostOf(tab.url);
                    } else {
                        title = str;
                    }
                    textCol.addView(ViewFactory.textView(mainActivity, title, 15.0f, sheet.theme.textColor, 0, 16));
                    TextView textView = ViewFactory.textView(mainActivity, UrlUtils.toDisplayUrl(tab.url), 12.5f, sheet.theme.subtextColor, 0, 24);
                    textView.setPadding(0, ViewFactory.dp(mainActivity, 3), 0, 0);
                    textCol.addView(textView);
                    // Zero width with weight 1 lets the text column take all space left by the
                    // icon and buttons.
                    header.addView(textCol, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    File dir = AppState.dir;
                    boolean bookmarked = AppState.findBookmarkByUrl(tab.url) != null;
                    // a saved bookmark is tinted amber
                    int bookmarkColor = bookmarked ? -278748 : sheet.theme.secondaryTextColor;
                    header.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_star, bookmarkColor, 44, 22, "Закладка", new BookmarkToggleAction(tab, mainActivity, sheet)));
                    header.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_share, sheet.theme.secondaryTextColor, 44, 22, "Поделиться", new BookmarkToggleAction(sheet, mainActivity, tab)));
                    sheet.content.addView(header);
                    String host = StringsKt.removePrefix(UrlUtils.hostOf(tab.url), "www.");
                    Object blockList = AdBlocker.blockList;
                    // Protection counts as on only when ad blocking is enabled globally and this
                    // site is not excluded.
                    boolean isBlocked = AppState.getSettings().optBoolean("adblock") && !AdBlocker.isWhitelisted(tab.host);
                    LinearLayout shieldRow = new LinearLayout(mainActivity);
                    shieldRow.setOrientation(0);
                    shieldRow.setGravity(16);
                    shieldRow.setBackground(ViewFactory.roundedRect(sheet.theme.surfaceVariantColor, ViewFactory.dpFloat(mainActivity, 18), 0, 0));
                    shieldRow.setPadding(ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 12), ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 12));
                    FrameLayout shieldBox = new FrameLayout(mainActivity);
                    shieldBox.setBackground(isBlocked ? ViewFactory.gradient(sheet.theme.gradientStart, sheet.theme.gradientEnd, ViewFactory.dpFloat(mainActivity, 12), GradientDrawable.Orientation.TL_BR) : ViewFactory.roundedRect(sheet.theme.borderColor, ViewFactory.dpFloat(mainActivity, 12), 0, 0));
                    View shield = ViewFactory.icon(mainActivity, isBlocked ? R.drawable.ic_shield : R.drawable.ic_shield_off, 20, -1);
                    // 20dp icon centred in its 40dp box.
                    shield.setLayoutParams(new FrameLayout.LayoutParams(ViewFactory.dp(mainActivity, 20), ViewFactory.dp(mainActivity, 20), 17));
                    shieldBox.addView(shield);
                    shieldRow.addView(shieldBox, ViewFactory.linearParams(ViewFactory.dp(mainActivity, Integer.valueOf(40)), ViewFactory.dp(mainActivity, Integer.valueOf(40))));
                    LinearLayout left = new LinearLayout(mainActivity);
                    left.setOrientation(1);
                    left.setPadding(ViewFactory.dp(mainActivity, 12), 0, ViewFactory.dp(mainActivity, 8), 0);
                    left.addView(ViewFactory.textView(mainActivity, isBlocked ? "Защита включена" : "Защита выключена на " + host, 14.5f, sheet.theme.textColor, 0, 16));
                    TextView sub;
                    StringBuilder sb;
                    if (isBlocked) {
                        ColorTheme colorTheme = sheet.theme;
                        sb = new StringBuilder("Заблокировано рекламы и трекеров: ");
                        sub = ViewFactory.textView(mainActivity, sb.append(tab.blockedCount).toString(), 12.5f, colorTheme.secondaryTextColor, 0, 24);
                    } else {
                        sub = ViewFactory.textView(mainActivity, "Реклама на этом сайте не блокируется", 12.5f, sheet.theme.secondaryTextColor, 0, 24);
                    }
                    sub.setPadding(0, ViewFactory.dp(mainActivity, 3), 0, 0);
                    left.addView(sub);
                    shieldRow.addView(left, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    Switch toggle = new Switch(mainActivity);
                    toggle.setChecked(isBlocked);
                    // With global ad blocking off the per-site switch is shown unchecked and
                    // cannot be changed.
                    toggle.setEnabled(AppState.getSettings().optBoolean("adblock"));
                    toggle.setThumbTintList(ColorStateList.valueOf(-1));
                    // ColorStateList takes the first matching state set. The empty set matches
                    // every state, so it must stay last or the track would always use the chip
                    // colour.
                    int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[0]};
                    toggle.setTrackTintList(new ColorStateList(states, new int[]{sheet.theme.gradientStart, sheet.theme.borderColor}));
                    toggle.setOnCheckedChangeListener(new CheckedChangeListener(host, mainActivity, tab, sheet));
                    shieldRow.addView(toggle);
                    ViewGroup.MarginLayoutParams params = ViewFactory.linearParams(-1, -2);
                    params.setMargins(ViewFactory.dp(mainActivity, 14), 0, ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 10));
                    sheet.content.addView(shieldRow, params);
                }
                GridLayout grid = new GridLayout(mainActivity);
                grid.setColumnCount(4);
                grid.setPadding(ViewFactory.dp(mainActivity, 8), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 8), ViewFactory.dp(mainActivity, 4));
                // Four equal columns across the screen minus the grid's 8dp side paddings. A 1080
                // px screen at density 2.75 gives (1080 - 44) / 4 = 259 px per cell.
                int cell = (mainActivity.getResources().getDisplayMetrics().widthPixels - ViewFactory.dp(mainActivity, 16)) / 4;
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_plus, "Новая вкладка", false, false, new MenuAction(mainActivity, 2), 192);
                if (!mainActivity.isIncognito()) {
                    ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_incognito, "Инкогнито", false, false, new MenuAction(mainActivity, 3), 192);
                } else {
                    ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_power, "Выйти из инкогнито", false, false, new MenuAction(mainActivity, 4), 192);
                }
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_bookmarks, "Закладки", false, false, new MenuAction(mainActivity, 5), 192);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_history, "История", false, false, new MenuAction(mainActivity, 6), 192);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_download, "Загрузки", false, false, new MenuAction(mainActivity, 7), 192);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_search, "Найти на странице", false, isWebPage, new MenuAction(mainActivity, 8), 64);
                // The label and the active flag of the translate tile both depend on the URL
                // already being a translated one.
                String labelText = tab != null && UrlUtils.isTranslatedUrl(tab.url) ? "Оригинал" : "Перевести";
                boolean translated = tab != null && UrlUtils.isTranslatedUrl(tab.url);
                ThemeTileView.addTile(mainActivity, sheet, grid, cell, R.drawable.ic_translate, labelText, translated, isWebPage, new MenuTask(1, tab, mainActivity));
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_article, "Режим чтения", false, isWebPage, new MenuTask(2, tab, mainActivity), 64);
                ThemeTileView.addTile(mainActivity, sheet, grid, cell, R.drawable.ic_monitor, "Версия для ПК", tab != null && tab.desktopMode, tab != null, new MenuTask(3, tab, mainActivity));
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_moon, "Тёмные сайты", AppState.getSettings().optBoolean("darkSites"), false, new MenuAction(mainActivity, 9), 128);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_smartphone, "На главный экран", false, isWebPage, new MenuTask(4, tab, mainActivity), 64);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_link, "Копировать ссылку", false, isWebPage, new MenuTask(5, tab, mainActivity), 64);
                // Forward is enabled only when the tab has a WebView whose history has a forward
                // entry.
                boolean canGoForward = tab != null && tab.webView != null && tab.webView.canGoForward();
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_forward, "Вперёд", false, canGoForward, new AdblockLoader(1, tab), 64);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_refresh, "Обновить", false, tab != null, new MenuTask(6, tab, mainActivity), 64);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_settings, "Настройки", false, false, new MenuAction(mainActivity, 10), 192);
                ThemeTileView.addTile$default(mainActivity, sheet, grid, cell, R.drawable.ic_power, "Выход", false, false, new MenuAction(mainActivity, 1), 192);
                sheet.content.addView(grid, ViewFactory.linearParams(-1, -2));
                // Shown only after every row and tile has been added.
                sheet.show();
                return Marker.UNIT;
            }
            case 8: {
                View view = (View) obj;
                mainActivity = activity;
                Tab currentTab = mainActivity.currentTab;
                if (currentTab != null) {
                    WebView webView = currentTab.webView;
                    if (webView != null) {
                        // false steps back to the previous match.
                        webView.findNext(false);
                    }
                }
                return Marker.UNIT;
            }
            case 9: {
                View view = (View) obj;
                mainActivity = activity;
                Tab currentTab = mainActivity.currentTab;
                if (currentTab != null) {
                    WebView webView = currentTab.webView;
                    if (webView != null) {
                        // true steps forward to the next match.
                        webView.findNext(true);
                    }
                }
                return Marker.UNIT;
            }
            case 10: {
                View view = (View) obj;
                mainActivity = activity;
                mainActivity.closeFindBar();
                return Marker.UNIT;
            }
            default: {
                View view = (View) obj;
                mainActivity = activity;
                View translateChip = mainActivity.translateChip;
                // 8 is View.GONE, so the chip also stops taking layout space.
                translateChip.setVisibility(8);
                return Marker.UNIT;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // 135: system bars and display cutout; 8: keyboard
        Insets bars = windowInsetsCompat.getInsets(135);
        Insets ime = windowInsetsCompat.getInsets(8);
        boolean imeVisible = windowInsetsCompat.isVisible(8);
        // The keyboard state is stored first because the bottom-bar padding and visibility below
        // read it back.
        activity.imeVisible = imeVisible;
        // While the keyboard is up the content is lifted by the keyboard height; otherwise its
        // bottom padding is 0 and the bottom bar takes the navigation inset.
        activity.main.setPadding(bars.left, bars.top, bars.right, imeVisible ? ime.bottom : 0);
        // The bottom bar takes the navigation inset only while the keyboard is hidden.
        activity.bottom.setPadding(0, 0, 0, activity.imeVisible ? 0 : bars.bottom);
        View bottomBar = activity.bottom;
        // The bottom bar is hidden while the keyboard is visible.
        bottomBar.setVisibility(!activity.imeVisible ? 0 : 8);
        // Overlays keep clear of whichever bottom edge is taller: a 48 px navigation bar with an
        // 800 px keyboard gives 800.
        activity.getOverlayHost().setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
        // The insets are returned unchanged, so views further down still receive them.
        return windowInsetsCompat;
    }
}
