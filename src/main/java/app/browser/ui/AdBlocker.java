package app.browser.ui;

import com.rendanix.browser.BrainApp;
import app.view.ViewFactory;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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

/**
 * Global ad-block state. enabled stays false until both rule lists have loaded.
 */
public abstract class AdBlocker {
    public static volatile boolean enabled;
    public static final AtomicInteger counter = new AtomicInteger(0);
    public static volatile Object blockList = SetsKt.emptySet();
    public static volatile Object allowList = SetsKt.emptySet();

    /**
     * True when the host equals a whitelist entry or is a subdomain of one. With the entry
     * "example.com", "a.example.com" matches but "badexample.com" does not. A null input or a
     * missing whitelist gives false.
     */
    public static boolean isWhitelisted(String str) {
        if (str == null) {
            return false;
        }
        String removePrefix = StringsKt.removePrefix(str, "www.");
        JSONArray optJSONArray = AppState.getSettings().optJSONArray("adblockWhitelist");
        if (optJSONArray == null) {
            return false;
        }
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            String optString = optJSONArray.optString(i);
            if (removePrefix.equals(optString)) {
                return true;
            }
            StringBuilder sb = new StringBuilder(".");
            sb.append(optString);
            String string = sb.toString();
            Intrinsics.checkNotNullParameter(string, "suffix");
            if (removePrefix.endsWith(string)) {
                return true;
            }
        }
        return false;
    }

    public static HashSet loadRules(BrainApp brainApp, String str) throws IOException {
        // The set is sized large up front, so filling it from a big rule list needs no rehashing.
        // Duplicate lines collapse into one entry.
        HashSet hashSet = new HashSet(80000);
        InputStream open = brainApp.getAssets().open(str);
        Intrinsics.checkNotNullExpressionValue(open, "open(...)");
        Charset charset = Charsets.UTF_8;
        InputStreamReader reader = new InputStreamReader(open, charset);
        Closeable bufferedReader = new BufferedReader(reader, 8192);
        try {
            Iterator it = TextStreamsKt.lineSequence((BufferedReader) bufferedReader).iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                if (!StringsKt.isBlank(line)) {
                    hashSet.add(StringsKt.trim(line).toString());
                }
            }
        } catch (Throwable th) {
            // Close the reader but keep the original failure as the thrown exception.
            try {
                throw th;
            } finally {
                ViewFactory.closeFinally(bufferedReader, th);
            }
        }
        // The success path closes the reader here; the failure path has already closed it above.
        bufferedReader.close();
        return hashSet;
    }

    /**
     * Removes every copy of the host, then adds it back once when z is false. So z true turns
     * blocking on for the site, z false whitelists it, and the list never holds the host twice.
     */
    public static void updateWhitelist(String str, boolean z) {
        try {
            String removePrefix = StringsKt.removePrefix(str, "www.");
            JSONArray optJSONArray = AppState.getSettings().optJSONArray("adblockWhitelist");
            if (optJSONArray == null) {
                optJSONArray = new JSONArray();
            }
            IntRange until = RangesKt.until(0, optJSONArray.length());
            List<String> strings = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(until, 10));
            Iterator indices = until.iterator();
            while (indices.hasNext()) {
                strings.add(optJSONArray.optString(((IntIterator) indices).nextInt()));
            }
            List arrayList = new ArrayList<String>();
            for (Object next : strings) {
                String str2 = (String)next;
                if (!Intrinsics.areEqual(str2, removePrefix)) {
                    arrayList.add(str2);
                }
            }
            ArrayList arrayList2 = new ArrayList(arrayList);
            if (!z) {
                arrayList2.add(removePrefix);
            }
            // The whole rebuilt list is passed to updateSettings under the adblockWhitelist key
            // only.
            JSONObject jSONObjectPut = new JSONObject().put("adblockWhitelist", new JSONArray(arrayList2));
            Intrinsics.checkNotNullExpressionValue(jSONObjectPut, "put(...)");
            AppState.updateSettings(jSONObjectPut);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
