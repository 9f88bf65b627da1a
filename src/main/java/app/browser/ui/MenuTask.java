/*
 * Performs one tab menu action when invoked as a Kotlin no-argument function, with the branch
 * fixed by the kind chosen at construction. Most branches check tab for null and hand the work to
 * activity methods such as translatePage, reloadTab or copyToClipboard. The reader branch reads
 * two script assets and injects them into the tab's WebView, passing the script result to
 * ResultCallback kind 1. The desktop branch rewrites the WebView user agent and reloads, and the
 * shortcut branch builds and requests a pinned launcher shortcut with a bitmap icon. Any
 * Throwable, including checked asset I/O errors, leaves invoke unchanged through sneakyThrow.
 */
package app.browser.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.graphics.drawable.IconCompat;

import com.rendanix.browser.MainActivity;

import app.view.ViewFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/*
 * Actions run on a tab, selected by kind.
 */
public final class MenuTask implements Function0 {
    /// Discriminator selecting which action this task performs.
    public final int kind;
    /// Activity providing services and view factories.
    public final MainActivity activity;
    /// Target tab (may be null when no tab is selected).
    public final Tab tab;

    /**
     * Kind picks the branch in invoke: 0 switches to the tab, 1 translates, 2 toggles the reader,
     * 3 flips tab.desktopMode and the user agent, 4 pins a shortcut, 5 copies, and any other value
     * reloads.
     */
    public MenuTask(int kind, Tab tab, MainActivity activity) {
        this.kind = kind;
        this.tab = tab;
        this.activity = activity;
    }

    /**
     * Kind is fixed at 0 here, so a task built this way always takes the switch-to-tab branch.
     */
    public MenuTask(Tab tab, MainActivity activity) {
        this.kind = 0;
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final Object invoke() {
        // The whole switch sits in one try so that checked exceptions such as the IOException from
        // AssetManager.open can escape invoke, which declares none.
        try {
            switch (kind) {
                case 0: {
                    activity.switchToTab(tab);
                    return Unit.INSTANCE;
                }
                case 1:
                    if (tab != null) {
                        activity.translatePage(tab);
                    }
                    return Unit.INSTANCE;
                case 2:
                    if (tab != null) {
                        WebView webView = tab.webView;
                        // Runs only when the tab has a WebView and tab.url passes
                        // UrlUtils.isWebUrl.
                        if (webView != null && UrlUtils.isWebUrl(tab.url)) {
                            String readabilitySource;
                            // Readability.js is read in full as UTF-8 before reader.js. If reading
                            // throws, the reader is closed through ViewFactory.closeFinally and
                            // the error is rethrown. Otherwise it is closed right after reading.
                            InputStream readabilityIn = activity.getAssets().open("js/Readability.js");
                            Intrinsics.checkNotNullExpressionValue(readabilityIn, "open(...)");
                            InputStreamReader readabilityReader = new InputStreamReader(readabilityIn, Charsets.UTF_8);
                            BufferedReader readabilityBuffer = new BufferedReader(readabilityReader, 8192);
                            try {
                                readabilitySource = TextStreamsKt.readText(readabilityBuffer);
                            } catch (Throwable e) {
                                ViewFactory.closeFinally(readabilityBuffer, e);
                                throw e;
                            }
                            readabilityBuffer.close();
                            InputStream readerJsIn = activity.getAssets().open("js/reader.js");
                            Intrinsics.checkNotNullExpressionValue(readerJsIn, "open(...)");
                            InputStreamReader readerJsReader = new InputStreamReader(readerJsIn, Charsets.UTF_8);
                            BufferedReader readerJsBuffer = new BufferedReader(readerJsReader, 8192);
                            String readerSource;
                            try {
                                readerSource = TextStreamsKt.readText(readerJsBuffer);
                            } catch (Throwable e) {
                                ViewFactory.closeFinally(readerJsBuffer, e);
                                throw e;
                            }
                            readerJsBuffer.close();
                            // The wrapper first checks window.__brainReader: if it exists, its
                            // toggle result is returned and the scripts are not run again.
                            // Otherwise both scripts run in the same function scope. The newlines
                            // keep a trailing line comment in one script from swallowing the next
                            // script or the closing brace. ResultCallback kind 1 receives the
                            // result and shows a snackbar when it is "false" and the tab is still
                            // current.
                            webView.evaluateJavascript("(function(){ if (window.__brainReader) return window.__brainReader.toggle(); " + readabilitySource + "\n" + readerSource + "\n})()", new ResultCallback(1, tab, activity));
                        }
                    }
                    return Unit.INSTANCE;
                case 3:
                    if (tab != null) {
                        // Each call inverts tab.desktopMode, so two calls restore the earlier state.
                        // The user agent and snackbar text below follow the new value.
                        tab.desktopMode ^= true;
                        WebView webView = tab.webView;
                        if (webView != null) {
                            WebSettings webSettings = webView.getSettings();
                            // When tab.desktopMode is true, the string from buildUserAgent is passed
                            // through StringsKt.replace with the Android and " Mobile" literals.
                            // Otherwise it is used unchanged.
                            webSettings.setUserAgentString(tab.desktopMode ? StringsKt.replace(StringsKt.replace(activity.buildUserAgent(), "(Linux; Android 10; K)", "(X11; Linux x86_64)", false), " Mobile", "", false) : activity.buildUserAgent());
                            // Overview mode is turned on in both directions of the toggle. The
                            // reload is what makes the page load again with the new user agent.
                            webView.getSettings().setLoadWithOverviewMode(true);
                            webView.reload();
                        }
                        // The snackbar is shown even when the tab has no WebView, so the mode can
                        // flip without any page change.
                        String message = tab.desktopMode ? "Открыта версия для компьютера" : "Открыта мобильная версия";
                        activity.showSnackbar(message, null, null);
                    }
                    return Unit.INSTANCE;
                case 4:
                    // tab.url must pass isWebUrl because it becomes the shortcut's VIEW URI
                    // below.
                    if (tab != null && UrlUtils.isWebUrl(tab.url)) {
                        // When the launcher cannot pin shortcuts, only a snackbar is shown and no
                        // icon or shortcut is built.
                        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
                        if (!shortcutManager.isRequestPinShortcutSupported()) {
                            activity.showSnackbar("Лаунчер не поддерживает ярлыки", null, null);
                        } else {
                            // Icon choice works as follows. A favicon narrower than 32 px is
                            // dropped, and a usable one is scaled to 48 dp square. A missing or
                            // dropped favicon, or a failed scale, becomes a ViewFactory.letterIcon
                            // built from the host of tab.url. For example, a 16 px favicon gives
                            // the letter icon, while a 64 px one is scaled, which is 96 px at a
                            // density of 2.0. Only the width is checked.
                            Bitmap favicon = tab.favicon;
                            if (favicon != null) {
                                if (favicon.getWidth() < 32) {
                                    favicon = null;
                                }
                                if (favicon != null) {
                                    favicon = Bitmap.createScaledBitmap(favicon, ViewFactory.dp(activity, 48), ViewFactory.dp(activity, 48), true);
                                    if (favicon == null) {
                                        favicon = ViewFactory.letterIcon(activity, UrlUtils.hostOf(tab.url), UrlUtils.hostOf(tab.url), 48);
                                    }
                                } else {
                                    favicon = ViewFactory.letterIcon(activity, UrlUtils.hostOf(tab.url), UrlUtils.hostOf(tab.url), 48);
                                }
                            } else {
                                favicon = ViewFactory.letterIcon(activity, UrlUtils.hostOf(tab.url), UrlUtils.hostOf(tab.url), 48);
                            }
                            // String.hashCode makes the same URL always yield the same id. The
                            // hash can be negative, giving an id such as "site--42".
                            String id = "site-" + tab.url.hashCode();
                            // A blank tab.title falls back to the host of tab.url.
                            String label = StringsKt.isBlank(tab.title) ? UrlUtils.hostOf(tab.url) : tab.title;
                            // The label keeps at most its first 24 chars. A 30-character title
                            // keeps chars 0 to 23, and a 10-character title is kept whole.
                            String shortLabel = label.substring(0, Math.min(24, label.length()));
                            Intrinsics.checkNotNullExpressionValue(shortLabel, "substring(...)");
                            // Bitmap icon, set up field by field
                            IconCompat iconCompat = new IconCompat(0);
                            iconCompat.mData = null;
                            iconCompat.mParcelable = null;
                            iconCompat.mInt1 = 0;
                            iconCompat.mInt2 = 0;
                            iconCompat.mTintList = null;
                            iconCompat.mTintMode = IconCompat.DEFAULT_TINT_MODE;
                            iconCompat.mTintModeStr = null;
                            iconCompat.mType = 1;
                            // mObj1 carries the chosen favicon or letter icon, which the type 1
                            // case below passes to Icon.createWithBitmap.
                            iconCompat.mObj1 = favicon;
                            // The intent names MainActivity explicitly, so opening the shortcut
                            // brings tab.url into this activity rather than through general intent
                            // resolution.
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(tab.url)).setClass(activity, MainActivity.class);
                            // An empty label, such as a blank tab.title together with an empty host,
                            // throws here before any request is made.
                            if (TextUtils.isEmpty(shortLabel)) {
                                throw new IllegalArgumentException("Shortcut must have a non-empty label");
                            }
                            int sdk = Build.VERSION.SDK_INT;
                            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, id).setShortLabel(shortLabel).setIntents(new Intent[]{viewIntent});
                            // mType is set to 1 above, so the bitmap branch is the one taken here.
                            int iconType = iconCompat.mType;
                            Icon icon;
                            // The labelled block turns the IconCompat into a platform Icon
                            // according to its type. Type -1 reuses an existing Icon and leaves
                            // the whole block, which skips the tint step. Every other handled type
                            // builds a new Icon and then reaches the tint handling. An unknown
                            // type throws IllegalArgumentException.
                            iconBlock: {
                                switch (iconType) {
                                    case -1:
                                        icon = (Icon) iconCompat.mObj1;
                                        break iconBlock;
                                    case 1:
                                        icon = Icon.createWithBitmap((Bitmap) iconCompat.mObj1);
                                        break;
                                    // For type 2, the resource package comes from mString1 when
                                    // that is non-empty. Otherwise it is the part of the resource
                                    // name in mObj1 before the first colon, so "pkg:drawable/x"
                                    // gives "pkg". mInt1 is the resource id.
                                    case 2: {
                                        String resPackage;
                                        if (iconType == -1) {
                                            Object platformIcon = iconCompat.mObj1;
                                            if (sdk >= Build.VERSION_CODES.P) {
                                                resPackage = ((Icon) platformIcon).getResPackage();
                                            } else {
                                                try {
                                                    resPackage = (String) platformIcon.getClass().getMethod("getResPackage").invoke(platformIcon);
                                                } catch (IllegalAccessException e) {
                                                    Log.e("IconCompat", "Unable to get icon package", e);
                                                    resPackage = null;
                                                } catch (InvocationTargetException e) {
                                                    Log.e("IconCompat", "Unable to get icon package", e);
                                                    resPackage = null;
                                                } catch (NoSuchMethodException e) {
                                                    Log.e("IconCompat", "Unable to get icon package", e);
                                                    resPackage = null;
                                                }
                                            }
                                        } else {
                                            if (iconType != 2) {
                                                throw new IllegalStateException("called getResPackage() on " + iconCompat);
                                            }
                                            String packageName = iconCompat.mString1;
                                            resPackage = packageName != null && !TextUtils.isEmpty(packageName) ? iconCompat.mString1 : ((String) iconCompat.mObj1).split(":", -1)[0];
                                        }
                                        icon = Icon.createWithResource(resPackage, iconCompat.mInt1);
                                        break;
                                    }
                                    case 3:
                                        // mInt1 and mInt2 are the offset and length of the image
                                        // data within the byte array.
                                        icon = Icon.createWithData((byte[]) iconCompat.mObj1, iconCompat.mInt1, iconCompat.mInt2);
                                        break;
                                    case 4:
                                        icon = Icon.createWithContentUri((String) iconCompat.mObj1);
                                        break;
                                    case 5:
                                        icon = Icon.createWithAdaptiveBitmap((Bitmap) iconCompat.mObj1);
                                        break;
                                    case 6: {
                                        // On API 30 and up, the platform factory takes the URI
                                        // directly. Below that, the stream is opened by hand:
                                        // content and file schemes go through the ContentResolver,
                                        // and any other scheme is treated as a file path held in
                                        // mObj1. If no stream opens, the code throws
                                        // IllegalStateException.
                                        if (sdk >= Build.VERSION_CODES.R) {
                                            icon = Icon.createWithAdaptiveBitmapContentUri(iconCompat.getUri());
                                            break;
                                        }
                                        Uri uri = iconCompat.getUri();
                                        String scheme = uri.getScheme();
                                        InputStream stream;
                                        if (!"content".equals(scheme) && !"file".equals(scheme)) {
                                            try {
                                                stream = new FileInputStream(new File((String) iconCompat.mObj1));
                                            } catch (FileNotFoundException e) {
                                                Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                                                stream = null;
                                            }
                                        } else {
                                            try {
                                                stream = activity.getContentResolver().openInputStream(uri);
                                            } catch (Exception e) {
                                                Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                                                stream = null;
                                            }
                                        }
                                        if (stream == null) {
                                            throw new IllegalStateException("Cannot load adaptive icon from uri: " + iconCompat.getUri());
                                        }
                                        icon = Icon.createWithAdaptiveBitmap(BitmapFactory.decodeStream(stream));
                                        break;
                                    }
                                    default:
                                        throw new IllegalArgumentException("Unknown type");
                                }
                                // Tint list and mode are applied only when set. mTintMode was assigned
                                // IconCompat.DEFAULT_TINT_MODE above, so the mode is left as is here.
                                ColorStateList tintList = iconCompat.mTintList;
                                if (tintList != null) {
                                    icon.setTintList(tintList);
                                }
                                PorterDuff.Mode tintMode = iconCompat.mTintMode;
                                if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
                                    icon.setTintMode(tintMode);
                                }
                            }
                            builder.setIcon(icon);
                            // TextUtils.isEmpty treats null as empty, so neither check passes and
                            // no long label or disabled message is set.
                            if (!TextUtils.isEmpty(null)) {
                                builder.setLongLabel(null);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                builder.setDisabledMessage(null);
                            }
                            // Rank 0 places the shortcut in the lowest rank slot.
                            builder.setRank(0);
                            // Extras depend on the API level: 29 and up set long-lived to false, while
                            // older versions get a bundle with "extraLongLived" set to false.
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= Build.VERSION_CODES.Q) {
                                builder.setLongLived(false);
                            } else {
                                PersistableBundle persistableBundle = new PersistableBundle();
                                persistableBundle.putBoolean("extraLongLived", false);
                                builder.setExtras(persistableBundle);
                            }
                            // A mask of 0 excludes the shortcut from no surface on API 33 and up.
                            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                                builder.setExcludedFromSurfaces(0);
                            }
                            // No result IntentSender is passed, so this code is not told whether
                            // the user accepted the pin.
                            shortcutManager.requestPinShortcut(builder.build(), null);
                        }
                    }
                    return Unit.INSTANCE;
                case 5:
                    if (tab != null) {
                        // Copies tab.url; nothing happens without a tab.
                        MainActivity.copyToClipboard(activity, tab.url);
                    }
                    return Unit.INSTANCE;
                default:
                    if (tab != null) {
                        activity.reloadTab(tab);
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw is never reached. It only lets the
            // catch block end without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (asset I/O) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at run time, so the caught
        // Throwable is thrown with its own type and stack trace.
        throw (T) thrown;
    }
}
