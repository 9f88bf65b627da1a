// Stand-in for the remote suggestion, geocoding, IP-location and weather services the app calls (engines' suggest endpoints, Open-Meteo, ip-api, wttr.in): answers each request from what it asks.
package remote;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.net.ssl.SSLContext;

/**
 * HTTPS on 443, HTTP on 80; jdk.net.hosts.file (stubs/remote/hosts) points the host names here. The HTTPS side uses
 * the default SSLContext: its certificate is javax.net.ssl.keyStore (target/stand-in.p12, made by the build), which
 * clients trust as javax.net.ssl.trustStore. Places derive from names, weather from the place and the clock.
 */
public final class ServiceStandIn {
    /** Forecast (WMO) codes and the wttr.in (WWO) codes for the same weather. */
    private static final int[] WMO = {0, 2, 3, 45, 61, 63, 65, 66, 71, 73, 75, 95};
    private static final int[] WWO = {113, 116, 122, 248, 296, 302, 308, 311, 326, 332, 338, 389};
    private final HttpServer[] servers = new HttpServer[2];

    public static void main(String[] args) throws Exception {
        new ServiceStandIn().start();
        System.out.println("Service stand-in: HTTPS on 443, HTTP on 80");
    }

    public ServiceStandIn start() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        servers[0] = https;
        servers[1] = HttpServer.create(new InetSocketAddress(80), 0);
        for (HttpServer server : servers) {
            server.createContext("/", this::answer);
            server.start();
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) if (server != null) server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        int status = 200;
        String body;
        try {
            body = switch (ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")) {
                case "suggest.yandex.ru", "suggestqueries.google.com", "duckduckgo.com", "api.bing.com" ->
                        suggest(q.getOrDefault("part", q.getOrDefault("q", q.get("query"))));
                case "geocoding-api.open-meteo.com" -> geocode(q.get("name"));
                case "api.open-meteo.com" -> forecast(Double.parseDouble(q.get("latitude")),
                        Double.parseDouble(q.get("longitude")), q.getOrDefault("current", ""));
                case "wttr.in" -> wttr(ex.getRequestURI().getPath().substring(1), caller);
                case "ip-api.com" -> ipLocation(caller);
                default -> throw new NoSuchElementException("no such service");
            };
        } catch (RuntimeException e) {
            status = e instanceof NoSuchElementException ? 404 : 400;
            body = "{\"error\":true,\"reason\":" + str(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** [query, [completions]]: the query continued by common words. */
    private static String suggest(String query) {
        if (query == null || query.isBlank()) throw new IllegalArgumentException("empty query");
        StringBuilder items = new StringBuilder();
        for (String form : new String[]{"%s", "%s это", "%s онлайн", "%s отзывы", "%s фото", "%s цена", "что такое %s"}) {
            items.append(items.length() == 0 ? "" : ",").append(str(form.replace("%s", query.toLowerCase(Locale.ROOT))));
        }
        return "[" + str(query) + ",[" + items + "]]";
    }

    /** A name with letters is placed; anything else gets no "results". */
    private static String geocode(String name) {
        if (name == null || !name.codePoints().anyMatch(Character::isLetter)) return "{\"generationtime_ms\":0.1}";
        String shown = name.trim().substring(0, 1).toUpperCase(Locale.ROOT) + name.trim().substring(1);
        double[] at = place(name);
        return "{\"results\":[{\"name\":" + str(shown) + ",\"latitude\":" + at[0] + ",\"longitude\":" + at[1]
                + "}],\"generationtime_ms\":0.1}";
    }

    /** The requested "current" variables at latitude/longitude. */
    private static String forecast(double lat, double lon, String current) {
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new IllegalArgumentException("coordinates out of range");
        double[] w = weather(lat, lon);
        StringBuilder out = new StringBuilder("\"interval\":900");
        for (String name : current.split(",")) {
            if (name.isEmpty()) continue;
            Object value = switch (name) {
                case "temperature_2m" -> w[0];
                case "weather_code" -> WMO[(int) w[2]];
                case "wind_speed_10m" -> w[1];
                case "is_day" -> (int) w[3];
                default -> throw new IllegalArgumentException("unknown variable " + name);
            };
            out.append(",\"").append(name).append("\":").append(value);
        }
        return "{\"latitude\":" + lat + ",\"longitude\":" + lon + ",\"timezone\":\"GMT\",\"current\":{" + out + "}}";
    }

    /** j1 format for "lat,lon", a name, or (empty) the caller's address; other text is unknown. */
    private static String wttr(String location, String caller) {
        String area = location.isEmpty() ? caller : location;
        double[] at;
        if (location.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            String[] parts = location.split(",");
            at = new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } else if (location.isEmpty() || location.codePoints().anyMatch(Character::isLetter)) {
            at = place(area);
        } else {
            throw new NoSuchElementException("Unknown location");
        }
        double[] w = weather(at[0], at[1]);
        return "{\"current_condition\":[{\"temp_C\":\"" + Math.round(w[0]) + "\",\"weatherCode\":\"" + WWO[(int) w[2]]
                + "\",\"windspeedKmph\":\"" + (int) w[1] + "\"}],\"nearest_area\":[{\"areaName\":[{\"value\":" + str(area)
                + "}],\"latitude\":\"" + at[0] + "\",\"longitude\":\"" + at[1] + "\"}]}";
    }

    /** The caller's address, placed like a name. */
    private static String ipLocation(String caller) {
        double[] at = place(caller);
        return "{\"status\":\"success\",\"city\":" + str(caller) + ",\"lat\":" + at[0] + ",\"lon\":" + at[1] + "}";
    }

    /** {latitude, longitude} derived from a name, two decimals. */
    private static double[] place(String name) {
        int h = name.trim().toLowerCase(Locale.ROOT).hashCode();
        return new double[]{(Math.floorMod(h, 12000) - 5500) / 100.0, (Math.floorMod(h / 12000, 36000) - 18000) / 100.0};
    }

    /** {°C, wind km/h (whole), index of the code, 1 by day else 0}. */
    private static double[] weather(double lat, double lon) {
        int n = (int) Math.abs(Math.floor(lat * 7 + lon * 13));
        double solarHour = ((System.currentTimeMillis() / 3600000.0 + lon / 15) % 24 + 24) % 24;
        return new double[]{Math.round((23 - Math.abs(lat) / 2 + n % 9) * 10) / 10.0, 3 + n % 27, n % WMO.length,
                solarHour >= 6 && solarHour < 18 ? 1 : 0};
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
