package app.browser.ui;

import android.net.Uri;

import app.util.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import runtime.PatternHolder;
import app.view.ViewFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class UrlUtils {
    public static final Set<String> internalPages = ViewFactory.setOf(new String[]{"newtab", "settings", "history", "bookmarks", "downloads", "about", "notfound"});
    public static final Map pageTitles;
    public static final PatternHolder bareHostPattern;

    static {
        Pair[] entries = {new Pair("newtab", "Новая вкладка"), new Pair("settings", "Настройки"), new Pair("history", "История"), new Pair("bookmarks", "Закладки"), new Pair("downloads", "Загрузки"), new Pair("about", "О браузере Brain"), new Pair("notfound", "Страница не найдена")};
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(7));
        for (Pair entry : entries) map.put(entry.first, entry.second);
        pageTitles = map;
        bareHostPattern = new PatternHolder(1);
    }

    public static String fixUrl(String text) {
        String trimmed = StringsKt.trim(text).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        if (Pattern.compile("^[a-z][a-z0-9+.-]*://", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(trimmed).find()) {
            return trimmed;
        }
        if (Pattern.compile("^(about|data|mailto|tel|javascript|intent):", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(trimmed).find()) {
            return trimmed;
        }

        if (StringsKt.startsWith(trimmed, "brain:", true)) {
            if (StringsKt.indexOf(trimmed, "//", 0, false) >= 0) {
                return trimmed;
            }
            return Pattern.compile("^brain:", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(trimmed).replaceFirst("brain://");
        }

        if (Pattern.compile("\\s").matcher(trimmed).find()) {
            return null;
        }
        if (Pattern.compile("^localhost(:\\d+)?([/?#].*)?$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(trimmed).matches()) {
            return "http://" + trimmed;
        }
        if (Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}(:\\d+)?([/?#].*)?$").matcher(trimmed).matches()) {
            return "http://" + trimmed;
        }
        // bare host names default to https
        if (bareHostPattern.pattern.matcher(trimmed).matches()) {
            return "https://" + trimmed;
        }
        return null;
    }

    public static boolean isWebUrl(String url) {
        boolean result;

        if (url == null || (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) || StringsKt.startsWith(url, "https://appassets.androidplatform.net/assets/pages/", false)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    // strips the scheme and "www."; a bare host without query also loses its trailing slash
    public static String toDisplayUrl(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        String brainUrl = assetToBrainUrl(url);
        if (brainUrl != null) {
            return brainUrl;
        }

        try {
            Uri uri = Uri.parse(url);
            String decoded = Uri.decode(url);
            String shown = Pattern.compile("^https?://(www\\.)?").matcher(decoded).replaceAll("");
            if (!"/".equals(uri.getPath())) {
                String path = uri.getPath();
                if (path != null && path.length() != 0) {
                    return shown;
                }
            }
            if (uri.getQuery() == null) {
                return StringsKt.trimEnd(shown, '/');
            }
            return shown;
        } catch (Exception ignored) {
            return url;
        }
    }

    public static String hostOf(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                return host;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isInternalUrl(String url) {
        return url != null && (StringsKt.startsWith(url, "https://appassets.androidplatform.net/assets/pages/", false) || StringsKt.startsWith(url, "brain:", false));
    }

    public static boolean isNewTabUrl(String url) {
        if (url == null || url.length() == 0) {
            return true;
        }

        String brainUrl = assetToBrainUrl(url);
        if (brainUrl == null) {
            brainUrl = url;
        }

        return StringsKt.startsWith(brainUrl, "brain://newtab/", false);
    }

    public static boolean isTranslatedUrl(String url) {
        return hostOf(url).endsWith(".translate.goog");
    }

    public static String unwrapTranslateUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }

        if (host.endsWith(".translate.goog")) {
            host = host.substring(0, host.length() - 15);
        }

        // the proxy host encodes "." as "-" and "-" as "--"
        String authority = StringsKt.replace(StringsKt.replace(StringsKt.replace(host, "--", "\u0000", false), "-", ".", false), "\u0000", "-", false);
        Uri.Builder builder = new Uri.Builder().scheme("https").encodedAuthority(authority).encodedPath(uri.getEncodedPath()).encodedFragment(uri.getEncodedFragment());
        for (String name : uri.getQueryParameterNames()) {
            if (!StringsKt.startsWith(name, "_x_tr_", false)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    public static String brainToAssetUrl(String url) {
        String querySuffix;
        if (!StringsKt.startsWith(url, "brain:", true)) {
            return url;
        }

        String brainUrl = Pattern.compile("^brain:/*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(url).replaceAll("brain://");
        Uri uri = Uri.parse(brainUrl);
        String host = uri.getHost();
        if (host == null) {
            host = "newtab";
        }

        String page = host.toLowerCase(Locale.ROOT);
        if (!internalPages.contains(page)) {
            page = "notfound";
        }

        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery == null || (querySuffix = "?".concat(encodedQuery)) == null) {
            querySuffix = "";
        }

        String encodedFragment = uri.getEncodedFragment();
        String fragmentSuffix;
        if (encodedFragment != null) {
            String fragment = "#".concat(encodedFragment);
            if (fragment != null) {
                fragmentSuffix = fragment;
            } else {
                fragmentSuffix = "";
            }
        } else {
            fragmentSuffix = "";
        }

        return "https://appassets.androidplatform.net/assets/pages/" + page + "/index.html" + querySuffix + fragmentSuffix;
    }

    public static String assetToBrainUrl(String url) {
        if (url == null || !StringsKt.startsWith(url, "https://appassets.androidplatform.net/assets/pages/", false)) {
            return null;
        }
        String path = StringsKt.removePrefix(url, "https://appassets.androidplatform.net/assets/pages/");
        return "brain://" + StringsKt.substringBefore(path, '/', path) + "/" + StringsKt.substringAfter(path, "index.html", "");
    }
}
