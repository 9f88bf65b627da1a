package app.browser.ui;

import android.net.Uri;

import app.util.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import runtime.Holder;
import app.view.ViewFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class UrlUtils {
    public static final Set<String> internalPages = ViewFactory.setOf(new String[]{"newtab", "settings", "history", "bookmarks", "downloads", "about", "notfound"});
    public static final Object pageTitles;
    public static final Holder schemeRegex;

    static {
        Pair[] entries = {new Pair("newtab", "Новая вкладка"), new Pair("settings", "Настройки"), new Pair("history", "История"), new Pair("bookmarks", "Закладки"), new Pair("downloads", "Загрузки"), new Pair("about", "О браузере Brain"), new Pair("notfound", "Страница не найдена")};
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(7));
        for (Pair entry : entries) map.put(entry.first, entry.second);
        pageTitles = map;
        schemeRegex = new Holder(1);
    }

    public static String fixUrl(String text) {
        String trimmed = StringsKt.trim(text).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        if (Pattern.compile("^[a-z][a-z0-9+.-]*://", 66).matcher(trimmed).find()) {
            return trimmed;
        }
        if (Pattern.compile("^(about|data|mailto|tel|javascript|intent):", 66).matcher(trimmed).find()) {
            return trimmed;
        }

        if (StringsKt.startsWith(trimmed, "brain:", true)) {
            if (StringsKt.indexOf(trimmed, "//", 0, false) >= 0) {
                return trimmed;
            }
            String replaceFirst = Pattern.compile("^brain:", 66).matcher(trimmed).replaceFirst("brain://");
            return replaceFirst;
        }

        if (Pattern.compile("\\s").matcher(trimmed).find()) {
            return null;
        }
        if (Pattern.compile("^localhost(:\\d+)?([/?#].*)?$", 66).matcher(trimmed).matches()) {
            return "http://" + trimmed;
        }
        if (Pattern.compile("^(\\d{1,3}\\.){3}\\d{1,3}(:\\d+)?([/?#].*)?$").matcher(trimmed).matches()) {
            return "http://" + trimmed;
        }
        // bare host names default to https
        if (((Pattern) schemeRegex.value).matcher(trimmed).matches()) {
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

        String assetToBrainUrl = assetToBrainUrl(url);
        if (assetToBrainUrl != null) {
            return assetToBrainUrl;
        }

        try {
            Uri parse = Uri.parse(url);
            String decode = Uri.decode(url);
            String replaceAll = Pattern.compile("^https?://(www\\.)?").matcher(decode).replaceAll("");
            if (!"/".equals(parse.getPath())) {
                String path = parse.getPath();
                if (path != null && path.length() != 0) {
                    return replaceAll;
                }
            }
            if (parse.getQuery() == null) {
                return StringsKt.trimEnd(replaceAll, '/');
            }
            return replaceAll;
        } catch (Exception unused) {
            return url;
        }
    }

    public static String hostOf(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                return host;
            }
        } catch (Exception unused) {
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

        String assetToBrainUrl = assetToBrainUrl(url);
        if (assetToBrainUrl == null) {
            assetToBrainUrl = url;
        }

        return StringsKt.startsWith(assetToBrainUrl, "brain://newtab/", false);
    }

    public static boolean isTranslatedUrl(String url) {
        return hostOf(url).endsWith(".translate.goog");
    }

    public static String unwrapTranslateUrl(String url) {
        Uri parse = Uri.parse(url);
        String host = parse.getHost();
        if (host == null) {
            return url;
        }

        if (host.endsWith(".translate.goog")) {
            host = host.substring(0, host.length() - 15);
        }

        // the proxy host encodes "." as "-" and "-" as "--"
        String authority = StringsKt.replace(StringsKt.replace(StringsKt.replace(host, "--", "\u0000", false), "-", ".", false), "\u0000", "-", false);
        Uri.Builder builder = new Uri.Builder().scheme("https").encodedAuthority(authority).encodedPath(parse.getEncodedPath()).encodedFragment(parse.getEncodedFragment());
        for (String name : parse.getQueryParameterNames()) {
            if (!StringsKt.startsWith(name, "_x_tr_", false)) {
                for (String value : parse.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        String uri = builder.build().toString();
        return uri;
    }

    public static String brainToAssetUrl(String url) {
        String displayUrl;
        if (!StringsKt.startsWith(url, "brain:", true)) {
            return url;
        }

        String replaceAll = Pattern.compile("^brain:/*", 66).matcher(url).replaceAll("brain://");
        Uri parse = Uri.parse(replaceAll);
        String host = parse.getHost();
        if (host == null) {
            host = "newtab";
        }

        String lowerCase = host.toLowerCase(Locale.ROOT);
        Set<String> set = internalPages;
        if (!set.contains(lowerCase)) {
            lowerCase = "notfound";
        }

        String encodedQuery = parse.getEncodedQuery();
        if (encodedQuery == null || (displayUrl = "?".concat(encodedQuery)) == null) {
            displayUrl = "";
        }

        String encodedFragment = parse.getEncodedFragment();
        if (encodedFragment != null) {
            String fragment = "#".concat(encodedFragment);
            if (fragment != null) {
                replaceAll = fragment;
            } else {
                replaceAll = "";
            }
        } else {
            replaceAll = "";
        }

        return "https://appassets.androidplatform.net/assets/pages/" + lowerCase + "/index.html" + displayUrl + replaceAll;
    }

    public static String assetToBrainUrl(String url) {
        if (url == null || !StringsKt.startsWith(url, "https://appassets.androidplatform.net/assets/pages/", false)) {
            return null;
        }
        String path = StringsKt.removePrefix(url, "https://appassets.androidplatform.net/assets/pages/");
        return "brain://" + StringsKt.substringBefore(path, '/', path) + "/" + StringsKt.substringAfter(path, "index.html", "");
    }
}
