package app.browser.ui;

import java.net.URLEncoder;
import java.util.Calendar;

import app.util.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background job for one of two remote lookups, chosen by kind: 0 loads weather for the city in
 * args[0], and any other value loads search suggestions for the query in args[0].
 */
public final class RemoteLookupTask implements Function0 {
    public final int kind;
    public final JSONArray args;

    public RemoteLookupTask(JSONArray args, int kind) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    String city = this.args.optString(0);
                    Intrinsics.checkNotNullExpressionValue(city, "optString(...)");
                    // The cache holds one entry: the city in tag, the fetch time in first and the
                    // result in second. Cities are compared with equals, so a differently spelled
                    // or cased name misses the cache.
                    Triple cached = RemoteClient.weatherCache;
                    JSONObject weather;
                    // the last result for the same city is reused for 30 minutes
                    if (cached != null && cached.tag.equals(city)
                            && System.currentTimeMillis() - ((Number) cached.first).longValue() < 1800000L) {
                        weather = (JSONObject) cached.second;
                    } else {
                        // The wttr.in fallback runs only when fetchWeather throws. If the fallback
                        // fails too, its exception leaves invoke() through sneakyThrow and nothing
                        // is cached.
                        try {
                            weather = RemoteClient.INSTANCE.fetchWeather(city);
                        } catch (Exception e) {
                            // fall back to wttr.in
                            String encoded = URLEncoder.encode(city, "UTF-8");
                            // URLEncoder uses form encoding, in which a space becomes '+' rather
                            // than '%20'.
                            String body = RemoteClient.fetchUrl(
                                    "https://wttr.in/" + StringsKt.replace(encoded, "+", "%20", false) + "?format=j1&lang=ru", 9000);
                            JSONObject root = new JSONObject(body);
                            // current_condition is required, so a missing key or an empty array
                            // throws JSONException. nearest_area is optional and only supplies a
                            // display name.
                            JSONObject current = root.getJSONArray("current_condition").getJSONObject(0);
                            JSONArray areas = root.optJSONArray("nearest_area");
                            JSONObject area;
                            JSONArray areaNames;
                            JSONObject areaName;
                            String areaCity;
                            if (areas != null && (area = areas.optJSONObject(0)) != null
                                    && (areaNames = area.optJSONArray("areaName")) != null
                                    && (areaName = areaNames.optJSONObject(0)) != null) {
                                areaCity = areaName.optString("value");
                            } else {
                                areaCity = null;
                            }
                            // convert the wttr.in condition code
                            int code;
                            // wttr.in codes are folded into a smaller set. Unlisted codes give 3,
                            // and a missing weatherCode counts as 113 and gives 0.
                            switch (current.optInt("weatherCode", 113)) {
                                case 113:
                                    code = 0;
                                    break;
                                case 116:
                                    code = 2;
                                    break;
                                case 143:
                                case 248:
                                case 260:
                                    code = 45;
                                    break;
                                case 176:
                                case 263:
                                case 266:
                                case 293:
                                case 296:
                                case 353:
                                    code = 61;
                                    break;
                                case 179:
                                case 227:
                                case 323:
                                case 326:
                                case 368:
                                    code = 71;
                                    break;
                                case 182:
                                case 185:
                                case 281:
                                case 284:
                                case 311:
                                case 314:
                                case 317:
                                case 320:
                                case 350:
                                case 362:
                                case 365:
                                case 374:
                                case 377:
                                    code = 66;
                                    break;
                                case 200:
                                case 386:
                                case 389:
                                case 392:
                                case 395:
                                    code = 95;
                                    break;
                                case 230:
                                case 335:
                                case 338:
                                    code = 75;
                                    break;
                                case 299:
                                case 302:
                                    code = 63;
                                    break;
                                case 305:
                                case 308:
                                case 356:
                                case 359:
                                    code = 65;
                                    break;
                                case 329:
                                case 332:
                                case 371:
                                    code = 73;
                                    break;
                                default:
                                    code = 3;
                                    break;
                            }
                            // Daytime is local hours 7 through 19, so at 20:00 isDay turns false.
                            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            String shownCity;
                            // When the requested city is blank, the name wttr.in reports is
                            // shown instead, or an empty string if it reported none.
                            if (StringsKt.isBlank(city)) {
                                shownCity = areaCity == null ? "" : areaCity;
                            } else {
                                shownCity = city;
                            }
                            // Wind arrives in km/h and is divided by 3.6 into m/s, so 36 km/h
                            // becomes 10.0 before roundToInt. A missing temp_C gives 0.
                            weather = new JSONObject().put("city", shownCity).put("temp", current.optInt("temp_C"))
                                    .put("code", code)
                                    .put("wind", MathKt.roundToInt(current.optDouble("windspeedKmph", 0.0) / 3.6))
                                    .put("isDay", 7 <= hour && hour < 20);
                        }
                        // Results from both the primary and the fallback path are cached under the
                        // requested city, stamped with the current time.
                        RemoteClient.weatherCache = new Triple(System.currentTimeMillis(), weather, city);
                    }
                    return weather;
                }
                // Every kind other than 0 lands here.
                default: {
                    String query = this.args.optString(0);
                    Intrinsics.checkNotNullExpressionValue(query, "optString(...)");
                    return new JSONArray(RemoteClient.fetchSuggestions(query));
                }
            }
        } catch (Throwable thrown) {
            // invoke() declares no checked exceptions, so the original Throwable is rethrown
            // without wrapping and callers see the real exception and its message.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
