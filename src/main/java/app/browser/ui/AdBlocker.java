package app.browser.ui;

import com.rendanix.browser.BrainApp;
import app.view.ViewFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.IntIterator;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdBlocker {
    /**
     * Threads read this without locking. volatile makes a write from the loading thread visible to
     * readers on other threads.
     */
    public static volatile boolean enabled;
    public static final AtomicInteger blockedCount = new AtomicInteger(0);
    /**
     * Starts empty and is only ever replaced by a whole new set, so readers see either the old set
     * or the new one.
     */
    public static volatile Set blockList = SetsKt.emptySet();
    public static volatile Set allowList = SetsKt.emptySet();

    public static boolean isWhitelisted(String host) {
        if (host == null) {
            return false;
        }
        String bareHost = StringsKt.removePrefix(host, "www.");
        JSONArray whitelist = AppState.getSettings().optJSONArray("adblockWhitelist");
        if (whitelist == null) {
            return false;
        }
        int length = whitelist.length();
        for (int i = 0; i < length; i++) {
            String entry = whitelist.optString(i);
            if (bareHost.equals(entry)) {
                return true;
            }
            // Prefixing "." makes only whole labels match. With entry example.com, the host
            // ads.example.com ends with .example.com and matches, but badexample.com does not.
            StringBuilder sb = new StringBuilder(".");
            sb.append(entry);
            String suffix = sb.toString();
            Intrinsics.checkNotNullParameter(suffix, "suffix");
            if (bareHost.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the asset as UTF-8 line by line, skips blank lines and stores each line trimmed, so
     * duplicate lines become one element. The 80000 only presizes the set. Open and read errors go
     * to the caller.
     */
    public static HashSet loadRules(BrainApp brainApp, String assetPath) throws IOException {
        HashSet rules = new HashSet(80000);
        InputStream input = brainApp.getAssets().open(assetPath);
        Intrinsics.checkNotNullExpressionValue(input, "open(...)");
        InputStreamReader reader = new InputStreamReader(input, Charsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        try {
            Iterator it = TextStreamsKt.lineSequence(bufferedReader).iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                if (!StringsKt.isBlank(line)) {
                    rules.add(StringsKt.trim(line).toString());
                }
            }
        } catch (Throwable th) {
            // Close the reader but keep the original failure as the thrown exception.
            try {
                // Throwing inside try with finally closes the reader and still propagates the
                // original error, which closeFinally also receives.
                throw th;
            } finally {
                ViewFactory.closeFinally(bufferedReader, th);
            }
        }
        // Reached only after reading finished without error, so the reader is closed once on
        // either path.
        bufferedReader.close();
        return rules;
    }

    /**
     * Removes every copy of the host, then adds it back once when block is false. So block
     * true turns blocking on for the site, block false whitelists it, and the list never holds
     * the host twice.
     */
    public static void updateWhitelist(String host, boolean block) {
        try {
            String bareHost = StringsKt.removePrefix(host, "www.");
            JSONArray whitelist = AppState.getSettings().optJSONArray("adblockWhitelist");
            if (whitelist == null) {
                whitelist = new JSONArray();
            }
            // Copies the current entries into a string list by index, so the host can be filtered
            // out of it.
            IntRange range = RangesKt.until(0, whitelist.length());
            List<String> entries = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator indices = range.iterator();
            while (indices.hasNext()) {
                entries.add(whitelist.optString(((IntIterator) indices).nextInt()));
            }
            List others = new ArrayList<String>();
            for (Object item : entries) {
                String entry = (String)item;
                if (!Intrinsics.areEqual(entry, bareHost)) {
                    others.add(entry);
                }
            }
            ArrayList updated = new ArrayList(others);
            if (!block) {
                updated.add(bareHost);
            }
            // The whole rebuilt list is passed to updateSettings under the adblockWhitelist key
            // only.
            JSONObject changes = new JSONObject().put("adblockWhitelist", new JSONArray(updated));
            Intrinsics.checkNotNullExpressionValue(changes, "put(...)");
            AppState.updateSettings(changes);
        } catch (Throwable th) {
            // Any failure from the settings calls reaches the caller unchanged.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
