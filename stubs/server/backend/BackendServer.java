// Stand-in for the app's backend, which is not part of this repository: a small JSON server on the
// JDK's HttpServer that serves /api/... as the app's code parses it, from a seed file it loads
// into memory (stubs/server/seed.json). Login checks passwords and issues tokens, Bearer tokens
// gate the private calls, filters and sorting are applied, and a cancel changes the reservation.
// Photos and avatars are served as one placeholder image.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final JSONObject db;
    private final byte[] placeholder;
    private final String base;

    public BackendServer(int port, File seed) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        placeholder = Files.readAllBytes(new File(seed.getParentFile(), "placeholder.png").toPath());
        base = "http://localhost:" + port + "/images/";
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The push player id the user's last login sent. */
    public String playerIdOf(String email) throws JSONException {
        return find("users", "email", email).optString("player_id", null);
    }

    public static void main(String[] args) throws Exception {
        new BackendServer(8000, new File("stubs/server/seed.json")).start();
        System.out.println("Backend stand-in on http://localhost:8000/api/");
    }

    /** Thrown by a handler to answer with a status and a JSON body. */
    static class Answer extends Exception {
        final int status;
        final JSONObject body;

        Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] bytes;
        String type = "application/json";
        try {
            synchronized (db) {
                if (path.startsWith("/images/")) {
                    bytes = placeholder;
                    type = "image/png";
                } else {
                    bytes = route(exchange, path.replaceFirst("^/api/", "").split("/"), query(exchange.getRequestURI().getRawQuery()))
                            .toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Answer answer) {
            status = answer.status;
            bytes = answer.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            bytes = ("{\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(HttpExchange exchange, String[] p, Map<String, String> q) throws Exception {
        String first = p[0];
        if (first.equals("login") && exchange.getRequestMethod().equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                return login(query(new String(readAll(in), StandardCharsets.UTF_8)));
            }
        }
        if (first.equals("countries") && p.length == 1) return countries(q.get("language"));
        if (first.equals("countries") && p.length == 3 && p[2].equals("cities"))
            return list("cities", matching("cities", "country_id", p[1]), "city_id", "name");
        if (first.equals("car_models")) return list("car_models", db.getJSONArray("car_models"), "car_model_id", "name");
        if (first.equals("types")) return list("types", db.getJSONArray("types"), "type_id", "name");
        if (first.equals("brands")) return list("brands", db.getJSONArray("brands"), "brand_id", "name");
        if (first.equals("search")) return paged("cars", search(q));
        if (first.equals("cars") && p.length == 2) {
            JSONObject car = find("cars", "car_id", p[1]);
            if (car == null) throw new Answer(404, new JSONObject().put("message", "Car not found"));
            return new JSONObject().put("car", car(car));
        }
        JSONObject user = user(exchange);
        switch (first) {
            case "locale":
                if (!db.getJSONObject("locales").has(p[1])) throw new Answer(404, new JSONObject().put("message", "Unknown locale"));
                return db.getJSONObject("locales").getJSONObject(p[1]);
            case "cars":
                return paged("cars", cars(q.get("country_id"), q.get("sort")));
            case "my-cars":
                return paged("my_cars", matching("cars", "user_id", user.getString("id")));
            case "favorite":
                JSONArray favorites = new JSONArray();
                for (int i = 0; i < user.getJSONArray("favorites").length(); i++)
                    favorites.put(find("cars", "car_id", user.getJSONArray("favorites").getString(i)));
                return paged("favorite", favorites);
            case "notifications":
                return new JSONObject().put("notifications", notifications(user));
            case "reservations":
                if (p.length == 3 && p[2].equals("cancel")) return cancel(user, p[1]);
                return reservations(user);
            default:
                throw new Answer(404, new JSONObject().put("message", "Not found"));
        }
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        for (JSONObject user : each(db.getJSONArray("users"))) {
            if (user.getString("email").equalsIgnoreCase(form.getOrDefault("email", ""))
                    && user.getString("password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                user.getJSONArray("tokens").put(token);
                user.put("player_id", form.get("one-signal-player-id"));
                return new JSONObject().put("user", new JSONObject().put("name", user.getString("name"))
                        .put("avatar", base + user.getString("avatar")).put("token", token)
                        .put("is_verified", user.getBoolean("is_verified")));
            }
        }
        throw new Answer(422, new JSONObject().put("errors",
                new JSONObject().put("email", "These credentials do not match our records.")));
    }

    /** The owner of the Bearer token, or a 401. */
    private JSONObject user(HttpExchange exchange) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
        for (JSONObject user : each(db.getJSONArray("users")))
            for (int i = 0; i < user.getJSONArray("tokens").length(); i++)
                if (user.getJSONArray("tokens").getString(i).equals(token)) return user;
        throw new Answer(401, new JSONObject().put("message", "Unauthenticated."));
    }

    private JSONObject countries(String language) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject country : each(db.getJSONArray("countries"))) {
            out.put(new JSONObject().put("country_id", country.getInt("country_id"))
                    .put("name", "ar".equals(language) ? country.getString("name_ar") : country.getString("name"))
                    .put("photo", base + country.getString("photo"))
                    .put("key", country.getString("key")).put("currency", country.getString("currency")));
        }
        return new JSONObject().put("countries", out);
    }

    private JSONArray cars(String countryId, String sort) throws JSONException {
        List<JSONObject> cars = each(matching("cars", "country_id", countryId == null ? "" : countryId));
        if ("popular".equals(sort)) {
            cars.sort(Comparator.comparingDouble((JSONObject car) -> car.optDouble("rating")).reversed());
        } else if ("recent".equals(sort)) {
            cars.sort(Comparator.comparing((JSONObject car) -> car.optString("created_at")));
            Collections.reverse(cars);
        }
        return new JSONArray(cars);
    }

    private JSONArray search(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject car : each(db.getJSONArray("cars"))) {
            JSONObject owner = find("users", "id", car.getString("user_id"));
            if (!contains(car.getString("name"), q.get("name")) || !contains(owner.getString("name"), q.get("owner"))
                    || !within(car.getString("price"), null, q.get("price"))
                    || !same(car.getString("gear"), q.get("gear")) || !same(car.getString("city_id"), q.get("city_id"))
                    || !same(car.getString("brand_id"), q.get("brand_id")) || !same(car.getString("car_model_id"), q.get("car_model_id"))
                    || !same(car.getString("type_id"), q.get("type_id"))
                    || !within(car.getString("kilometers"), q.get("kilometers_start"), q.get("kilometers_end"))
                    || !within(car.getString("kilometers_per_day"), q.get("kilometers_per_day_start"), q.get("kilometers_per_day_end"))
                    || !doors(car.getString("doors"), q.get("doors"))
                    || !near(car, q.get("lat"), q.get("long"))
                    || !available(car, q.get("start_date"), q.get("end_date")))
                continue;
            out.put(car);
        }
        return out;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean contains(String text, String part) {
        return empty(part) || text.toLowerCase().contains(part.toLowerCase());
    }

    private static boolean same(String value, String wanted) {
        return empty(wanted) || value.equalsIgnoreCase(wanted);
    }

    private static boolean within(String value, String min, String max) {
        double v = Double.parseDouble(value);
        return (empty(min) || v >= Double.parseDouble(min)) && (empty(max) || v <= Double.parseDouble(max));
    }

    /** "2" and "4" match exactly; any other choice (the "more" entry) means more than four. */
    private static boolean doors(String value, String wanted) {
        if (empty(wanted)) return true;
        if (wanted.matches("\\d+")) return value.equals(wanted);
        return Integer.parseInt(value) > 4;
    }

    /** Within 50 km of the given point. */
    private static boolean near(JSONObject car, String lat, String lng) throws JSONException {
        if (empty(lat) || empty(lng)) return true;
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(car.getDouble("map_lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(car.getDouble("map_lng") - Double.parseDouble(lng));
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a)) <= 50;
    }

    /** The car is offered for the whole of the asked dates (yyyy-MM-dd compare as text). */
    private static boolean available(JSONObject car, String start, String end) throws JSONException {
        return (empty(start) || car.getString("from").compareTo(start) <= 0)
                && (empty(end) || car.getString("to").compareTo(end) >= 0);
    }

    private JSONArray notifications(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : each(matching("notifications", "user_id", user.getString("id")))) {
            JSONObject copy = new JSONObject(n.toString());
            copy.put("image", base + n.getString("image"));
            if (copy.getJSONObject("data").has("avatar"))
                copy.getJSONObject("data").put("avatar", base + copy.getJSONObject("data").getString("avatar"));
            out.put(copy);
        }
        return out;
    }

    private JSONObject reservations(JSONObject user) throws JSONException {
        JSONArray mine = new JSONArray(), incomes = new JSONArray();
        for (JSONObject r : each(db.getJSONArray("reservations"))) {
            JSONObject car = find("cars", "car_id", r.getString("car_id"));
            JSONObject owner = find("users", "id", car.getString("user_id"));
            JSONObject renter = find("users", "id", r.getString("user_id"));
            if (renter == user) mine.put(order(r, car, owner));
            if (owner == user) incomes.put(order(r, car, renter));
        }
        return new JSONObject().put("reservations", mine).put("incomes", incomes);
    }

    /** A reservation as one side sees it: the other side's name and phone. */
    private JSONObject order(JSONObject r, JSONObject car, JSONObject other) throws JSONException {
        JSONObject order = new JSONObject();
        for (String key : new String[]{"reservation_id", "from", "to", "start_time", "end_time", "latitude", "longitude",
                "status", "enable_to_cancel", "has_enough_balance"})
            order.put(key, r.get(key));
        return order.put("car_name", car.getString("name"))
                .put("city", find("cities", "city_id", car.getString("city_id")).getString("name"))
                .put("phone", other.getString("phone")).put("user_name", other.getString("name"));
    }

    private JSONObject cancel(JSONObject user, String id) throws Exception {
        JSONObject r = find("reservations", "reservation_id", id);
        if (r == null || !r.getString("user_id").equals(user.getString("id")) || !r.getBoolean("enable_to_cancel"))
            throw new Answer(422, new JSONObject().put("errors", "This reservation can not be cancelled"));
        r.put("status", "deleted").put("enable_to_cancel", false);
        return new JSONObject().put("message", "Reservation " + id + " has been cancelled");
    }

    /** The car as the app reads it: names and the owner joined in, images as URLs. */
    private JSONObject car(JSONObject car) throws JSONException {
        JSONObject owner = find("users", "id", car.getString("user_id"));
        JSONArray photos = new JSONArray();
        for (int i = 0; i < car.getJSONArray("photos").length(); i++) photos.put(base + car.getJSONArray("photos").getString(i));
        JSONObject out = new JSONObject();
        for (String key : new String[]{"car_id", "name", "map_lat", "map_lng", "gear", "doors", "price", "kilometers",
                "kilometers_per_day", "from", "to"})
            out.put(key, car.get(key));
        return out.put("photo", photos.getString(0)).put("photos", photos)
                .put("country", new JSONObject().put("name", find("countries", "country_id", car.getString("country_id")).getString("name")))
                .put("city", named(find("cities", "city_id", car.getString("city_id")), "city_id"))
                .put("brand", named(find("brands", "brand_id", car.getString("brand_id")), "brand_id"))
                .put("car_model", named(find("car_models", "car_model_id", car.getString("car_model_id")), "car_model_id"))
                .put("type", named(find("types", "type_id", car.getString("type_id")), "type_id"))
                .put("user", new JSONObject().put("id", owner.getInt("id")).put("name", owner.getString("name"))
                        .put("avatar", base + owner.getString("avatar"))
                        .put("country", find("countries", "country_id", owner.getString("country_id")).getString("name"))
                        .put("city", find("cities", "city_id", owner.getString("city_id")).getString("name")));
    }

    private static JSONObject named(JSONObject row, String idKey) throws JSONException {
        return new JSONObject().put("id", row.getInt(idKey)).put("name", row.getString("name"));
    }

    private JSONObject paged(String key, JSONArray cars) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject car : each(cars)) data.put(car(car));
        return new JSONObject().put(key, new JSONObject().put("data", data));
    }

    private static JSONObject list(String key, JSONArray rows, String idKey, String nameKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : each(rows)) out.put(new JSONObject().put(idKey, row.getInt(idKey)).put(nameKey, row.getString(nameKey)));
        return new JSONObject().put(key, out);
    }

    private JSONArray matching(String table, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : each(db.getJSONArray(table))) if (row.getString(key).equals(value)) out.put(row);
        return out;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = matching(table, key, value);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
