/*
 * Performs blocking HTTP GETs and turns their JSON into search suggestions or a compact
 * current-weather object. fetchUrl is the single network path; the other two build URLs, call it
 * and pick fields out of the parsed reply. fetchSuggestions turns every failure into an empty
 * list, while fetchWeather lets any network, HTTP or parse error reach its caller. Nothing here
 * switches threads, so callers run these calls on executor and post results back themselves.
 */
package app.browser.ui

import app.util.Triple
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt

internal object RemoteClient {
    /**
     * Three shared worker threads; tasks submitted while all three are busy wait in the pool's
     * queue.
     */
    @JvmField val executor: ExecutorService = Executors.newFixedThreadPool(3)
    @JvmField var weatherCache: Triple? = null
    var userAgent = "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) " +
        "Chrome/130.0.0.0 Mobile Safari/537.36"

    /**
     * The timeout applies separately to connecting and to each read, so a slowly arriving body can
     * take longer than timeoutMs overall.
     */
    @JvmStatic
    fun fetchUrl(url: String, timeoutMs: Int): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        conn.setRequestProperty("User-Agent", userAgent)
        conn.setRequestProperty("Accept-Language", "ru-RU,ru;q=0.9,en;q=0.8")
        return try {
            // A status outside 200..299 becomes a RuntimeException such as "HTTP 404"; the finally
            // block disconnects both on success and on every throw.
            if (conn.responseCode !in 200..299) {
                throw RuntimeException("HTTP ${conn.responseCode}")
            }
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /** Подсказки поиска из ответа вида [запрос, [вариант, ...], ...]; не более шести. */
    @JvmStatic
    fun fetchSuggestions(query: String): List<String> = try {
        val body = fetchUrl(AppState.suggestUrl(query), 2500)
        val items = JSONArray(body).optJSONArray(1) ?: JSONArray()
        val out = ArrayList<String>()
        for (i in 0 until items.length()) {
            val item = items.get(i)
            // Strings and objects with a non-blank "phrase" are kept, and anything else is
            // dropped: ["кот", ["кот", {"phrase":"котики"}, 5]] gives ["кот", "котики"].
            val phrase = when (item) {
                is String -> item
                is JSONObject -> item.optString("phrase").takeUnless { it.isBlank() }
                else -> null
            }
            if (phrase != null) out.add(phrase)
        }
        out.take(6)
    } catch (e: Exception) {
        // Timeouts, HTTP errors and malformed JSON all end up here, so a failure looks the same as
        // having no suggestions.
        emptyList()
    }

    /** Текущая погода через Open-Meteo; при пустом city город определяется по IP. */
    fun fetchWeather(city: String): JSONObject {
        val lat: Double
        val lon: Double
        val resolvedCity: String
        if (city.isBlank()) {
            val ip = JSONObject(fetchUrl("http://ip-api.com/json/?lang=ru&fields=status,city,lat,lon", 4000))
            if (ip.optString("status") != "success") throw RuntimeException("Не удалось определить город")
            lat = ip.getDouble("lat")
            lon = ip.getDouble("lon")
            resolvedCity = ip.optString("city")
        } else {
            val geo = JSONObject(
                fetchUrl(
                    "https://geocoding-api.open-meteo.com/v1/search?name=${URLEncoder.encode(city, "UTF-8")}&count=1&language=ru",
                    4000
                )
            )
            val match = geo.optJSONArray("results")?.optJSONObject(0) ?: throw RuntimeException("Город не найден")
            lat = match.getDouble("latitude")
            lon = match.getDouble("longitude")
            resolvedCity = match.optString("name", city)
        }

        val current = JSONObject(
            fetchUrl(
                "https://api.open-meteo.com/v1/forecast?latitude=$lat&longitude=$lon" +
                    "&current=temperature_2m,weather_code,wind_speed_10m,is_day&timezone=auto",
                4000
            )
        ).getJSONObject("current")

        return JSONObject()
            .put("city", resolvedCity)
            .put("temp", current.getDouble("temperature_2m").roundToInt())
            .put("code", current.getInt("weather_code"))
            .put("wind", (current.getDouble("wind_speed_10m") / 3.6).roundToInt())
            .put("isDay", current.optInt("is_day", 1) == 1)
    }
}
