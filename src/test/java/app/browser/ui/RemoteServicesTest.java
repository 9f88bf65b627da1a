/*
 * Tests the omnibox suggestion panel and the page bridge's "suggest" and "weather" methods against
 * the `services` object, which is started before each test and stopped after. Input reaches the
 * panel through `type`, and `settle` then drains both the main looper and the network pool, so
 * replies from background fetches are on screen before the asserts run. `rows`, `texts` and
 * `rowOf` read the overlay view tree: rows carry their suggestion as a String tag. The bridge
 * tests post messages the way the start page does and compare the answers with direct
 * `RemoteClient` fetches of the same services.
 */
package app.browser.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendanix.browser.IncognitoActivity;
import com.rendanix.browser.MainActivity;
import com.rendanix.browser.ScreenTestBase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import remote.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemoteServicesTest extends ScreenTestBase {
    private final ServiceStandIn services = new ServiceStandIn();
    /**
     * Incremented before each bridge call so that `call` can pick out the reply carrying its own
     * id among every message the page received.
     */
    private int lastId;

    @Before
    public void startServices() throws Exception {
        services.start();
    }

    @After
    public void stopServices() {
        services.stop();
    }

    @Test
    public void omniboxFetchesEngineSuggestions() throws Exception {
        // Even after the full 120 ms delay, an incognito window shows no suggestion rows.
        SuggestPanel incognito = type(omnibox(start(IncognitoActivity.class, new Intent(Intent.ACTION_MAIN))), "кот", 120);
        assertEquals(List.of(), rows(incognito));
        SuggestPanel panel = omnibox(start());
        // URL-like input and a disabled "searchSuggest" setting both leave the list empty, so only
        // the plain query below reaches the engine.
        assertEquals(List.of(), rows(type(panel, "example.com", 120)));
        AppState.settings.put("searchSuggest", false);
        assertEquals(List.of(), rows(type(panel, "кот", 120)));
        AppState.settings.put("searchSuggest", true);

        // At 119 ms the delayed fetch has not fired; `settle(1)` crosses the 120 ms mark and
        // delivers its answer.
        assertEquals(List.of(), rows(type(panel, "Кот", 119)));
        settle(1);
        // The engine returns six entries for this query (see `bridgeSuggestAnswersTheEngineList`),
        // one of which equals the typed text ignoring case, so five rows are expected.
        List<String> expected = new ArrayList<>(RemoteClient.fetchSuggestions("Кот"));
        expected.removeIf("Кот"::equalsIgnoreCase);
        assertEquals(5, expected.size());
        assertEquals(expected, rows(panel));
        assertTrue(texts(panel.activity.getOverlayHost()).stream().anyMatch("ПОДСКАЗКИ ЯНДЕКС"::contentEquals));
        Spanned label = (Spanned) texts(rowOf(panel, expected.get(0))).get(0);
        StyleSpan bold = label.getSpans(0, label.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The typed prefix of three characters stays plain and the bold span runs from index 3 to
        // the label's end.
        assertEquals(3, label.getSpanStart(bold));
        assertEquals(label.length(), label.getSpanEnd(bold));

        // the answer for "кошка" arrives after "кошки" was typed: the pool is held busy until then
        type(panel, "кошка", 0);
        CountDownLatch hold = new CountDownLatch(1);
        // Three pool tasks plus this thread make up the four parties, so the barrier trips only
        // once three workers are all parked on `hold`.
        CyclicBarrier busy = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) RemoteClient.executor.execute(() -> {
            try {
                busy.await();
                hold.await();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        busy.await(20, TimeUnit.SECONDS);
        // Fires the 120 ms timer; the fetch for the first word is queued behind the blocked
        // workers.
        ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
        panel.input.setText("кошки");
        // Releasing the workers lets the stale fetch finish only after the input has already
        // changed.
        hold.countDown();
        settle(0);
        // A reply for text that is no longer in the input must not be shown.
        assertFalse(rows(panel).contains("кошка фото"));
        type(panel, "кошки", 120);
        assertTrue(rows(panel).contains("кошки фото"));
        ((ViewGroup) rowOf(panel, "кошки фото")).getChildAt(2).performClick();
        assertEquals("кошки фото", panel.input.getText().toString());

        // With the service stopped, typing still yields an empty list rather than a failure.
        services.stop();
        assertEquals(List.of(), rows(type(panel, "собака", 120)));
    }

    @Test
    public void bridgeSuggestAnswersTheEngineList() throws Exception {
        JSONArray result = call(start(), "suggest", "Кот").getJSONArray("result");
        assertEquals(6, result.length());
        // The bridge answers with the engine's raw list, including the entry that repeats the
        // query, which the panel filters out.
        assertEquals(new JSONArray(RemoteClient.fetchSuggestions("Кот")).toString(), result.toString());
    }

    @Test
    public void bridgeWeather() throws Exception {
        MainActivity activity = start();
        // The expected city name and "lat,lon" string come from the same geocoding service, so the
        // bridge's answer can be compared field by field.
        JSONObject place = fetch("https://geocoding-api.open-meteo.com/v1/search?count=1&name="
                + URLEncoder.encode("псков", "UTF-8")).getJSONArray("results").getJSONObject(0);
        String at = place.get("latitude") + "," + place.get("longitude");
        JSONObject city = call(activity, "weather", "псков").getJSONObject("result");
        assertWeather(city, place.getString("name"), at);
        JSONObject ip = fetch("http://ip-api.com/json/");
        // An empty argument makes the bridge locate the device by IP, so the expected city and
        // coordinates come from ip-api.
        assertWeather(call(activity, "weather", "").getJSONObject("result"), ip.getString("city"), ip.get("lat") + "," + ip.get("lon"));

        // coordinates are no name to geocode: wttr.in answers, in the forecast's units and codes
        JSONObject fallback = call(activity, "weather", at).getJSONObject("result");
        assertEquals(at, fallback.getString("city"));
        for (String key : new String[]{"temp", "code", "wind"}) assertEquals(city.get(key), fallback.get(key));
        // An argument that can be neither geocoded nor parsed as coordinates yields an error
        // reply.
        assertTrue(call(activity, "weather", "!!!").has("error"));

        services.stop();
        // After the service is stopped, the same coordinates must still produce an identical
        // reply.
        assertEquals(fallback.toString(), call(activity, "weather", at).getJSONObject("result").toString());
    }

    /**
     * Compares the bridge's weather against open-meteo's current values: temperature rounded to
     * whole degrees, and wind converted from km/h to m/s before rounding, for example 18 km/h /
     * 3.6 = 5.
     */
    private static void assertWeather(JSONObject weather, String city, String at) throws Exception {
        String[] ll = at.split(",");
        JSONObject now = fetch("https://api.open-meteo.com/v1/forecast?latitude=" + ll[0] + "&longitude=" + ll[1]
                + "&current=temperature_2m,weather_code,wind_speed_10m,is_day").getJSONObject("current");
        assertEquals(city, weather.getString("city"));
        assertEquals(Math.round(now.getDouble("temperature_2m")), weather.getLong("temp"));
        assertEquals(now.getInt("weather_code"), weather.getInt("code"));
        assertEquals(Math.round(now.getDouble("wind_speed_10m") / 3.6), weather.getLong("wind"));
        assertEquals(now.getInt("is_day") == 1, weather.getBoolean("isDay"));
    }

    private static JSONObject fetch(String url) throws Exception {
        return new JSONObject(RemoteClient.fetchUrl(url, 4000));
    }

    /** Posts {id, method, [arg]} as the start page would and returns the bridge's reply. */
    private JSONObject call(MainActivity activity, String method, String arg) throws Exception {
        // The returned list collects the page's incoming messages; `settle` runs the background
        // work that adds the reply to it.
        List<String> got = SupportLibReflectionUtil.postMessage(activity.currentTab.webView, "brain", "https://appassets.androidplatform.net",
                new JSONObject().put("id", ++lastId).put("method", method).put("args", new JSONArray().put(arg)).toString());
        settle(0);
        for (String message : got) {
            if (new JSONObject(message).optInt("id") == lastId) return new JSONObject(message);
        }
        throw new AssertionError("no reply to " + method);
    }

    private static SuggestPanel omnibox(MainActivity activity) {
        MainActivity.showOmnibox(activity);
        return activity.omnibox;
    }

    /**
     * The given ms lets the main looper reach the suggestion timer: 120 fires it, while smaller
     * values leave it pending.
     */
    private static SuggestPanel type(SuggestPanel panel, String text, long ms) throws Exception {
        panel.input.setText(text);
        settle(ms);
        return panel;
    }

    /** Runs the main thread's work due within ms, waits for the network pool's earlier tasks, then delivers their results. */
    private static void settle(long ms) throws Exception {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // This relies on the pool having three threads and taking tasks in order: the barrier
        // trips only when all three threads run these tasks at once, so every task queued earlier
        // has finished. With fewer threads the wait times out after 20 s.
        CyclicBarrier all = new CyclicBarrier(4);
        for (int i = 0; i < 3; i++) RemoteClient.executor.execute(() -> {
            try {
                all.await();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        all.await(20, TimeUnit.SECONDS);
        // Posts to the main thread deliver the results the finished tasks produced.
        idle();
    }

    /** The suggestion rows shown (they carry their suggestion as tag). */
    private static List<String> rows(SuggestPanel panel) {
        List<String> out = new ArrayList<>();
        collect(panel.activity.getOverlayHost(), out, null);
        return out;
    }

    private static View rowOf(SuggestPanel panel, String suggestion) {
        return panel.activity.getOverlayHost().findViewWithTag(suggestion);
    }

    private static List<CharSequence> texts(View root) {
        List<CharSequence> out = new ArrayList<>();
        collect(root, null, out);
        return out;
    }

    /**
     * Pre-order walk, so tags come out in on-screen order; passing null for a list skips
     * collecting that kind.
     */
    private static void collect(View view, List<String> tags, List<CharSequence> texts) {
        if (tags != null && view.getTag() instanceof String) tags.add((String) view.getTag());
        if (texts != null && view instanceof TextView) texts.add(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), tags, texts);
        }
    }
}
