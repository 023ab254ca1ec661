/*
 * Stand-in for the weather API server (not the real service): a small HTTP server on 127.0.0.1
 * that answers the two requests AWProvider makes, from an editable data file of cities
 * (stubs/weather-cities.csv: key,name,latitude,longitude,icon,text, one city a line under a
 * header line). The file is read again on every request, so edits show on the next fetch.
 *   GET /locations/v1/cities/geoposition/search.json?q=LAT%2CLON&apikey=...
 *       -> {"Key":..,"LocalizedName":..} of the nearest city
 *   GET /currentconditions/v1/KEY.json?apikey=...
 *       -> [{"WeatherText":..,"WeatherIcon":..,"EpochTime":now in s,"MobileLink":..}]
 * Point the app at it with the system property weather.api = getBaseUrl().
 */
package com.allarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WeatherApiServer {
    private static final String GEO_PATH = "/locations/v1/cities/geoposition/search.json";
    private static final String CONDITIONS_PATH = "/currentconditions/v1/";

    private final HttpServer server;
    private final File dataFile;

    private WeatherApiServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    /** port 0 takes any free port. */
    public static WeatherApiServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WeatherApiServer s = new WeatherApiServer(http, dataFile);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            // Only a missing apikey gives 401, and any value is accepted, whereas the real service
            // also rejects a key it does not know.
            if (param(query, "apikey") == null) {
                status = 401;
                body = error("Unauthorized", "Api Authorization failed");
            } else if (path.equals(GEO_PATH)) {
                String[] q = param(query, "q").split(",");
                City c = nearest(Double.parseDouble(q[0].trim()), Double.parseDouble(q[1].trim()));
                if (c == null) {
                    status = 404;
                    body = error("ServiceError", "No city in the data file");
                } else {
                    body = "{\"Key\":" + quote(c.key) + ",\"LocalizedName\":" + quote(c.name) + "}";
                }
            } else if (path.startsWith(CONDITIONS_PATH) && path.endsWith(".json")) {
                String key = path.substring(CONDITIONS_PATH.length(), path.length() - ".json".length());
                City c = find(key);
                if (c == null) {
                    status = 400;
                    body = error("ServiceError", "Unknown location key " + key);
                } else {
                    // EpochTime is the time of this request rather than the time of an
                    // observation, as the real service reports it, and the text and icon come
                    // straight from the data file, so the conditions change only when that file is
                    // edited.
                    body = "[{\"WeatherText\":" + quote(c.text) + ",\"WeatherIcon\":" + c.icon
                            + ",\"EpochTime\":" + (System.currentTimeMillis() / 1000L)
                            + ",\"MobileLink\":" + quote(getBaseUrl() + "/en/" + c.key + "/current-weather?lang=en-us") + "}]";
                }
            } else {
                status = 404;
                body = error("ResourceNotFound", "No such resource " + path);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = error("BadRequest", String.valueOf(e.getMessage()));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String error(String code, String message) {
        return "{\"Code\":" + quote(code) + ",\"Message\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private static class City {
        String key, name, text;
        double lat, lon;
        int icon;
    }

    private List<City> cities() {
        List<City> list = new ArrayList<>();
        List<String> lines;
        try {
            lines = Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        for (int i = 1; i < lines.size(); i++) {   // line 0 is the header
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] f = line.split(",", 6);
            City c = new City();
            c.key = f[0].trim();
            c.name = f[1].trim();
            c.lat = Double.parseDouble(f[2].trim());
            c.lon = Double.parseDouble(f[3].trim());
            c.icon = Integer.parseInt(f[4].trim());
            c.text = f[5].trim();
            list.add(c);
        }
        return list;
    }

    /** Nearest by great-circle distance. */
    private City nearest(double lat, double lon) {
        City best = null;
        double bestDist = Double.MAX_VALUE;
        for (City c : cities()) {
            double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDist) {
                bestDist = a;
                best = c;
            }
        }
        return best;
    }

    private City find(String key) {
        for (City c : cities()) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }
}
