// Stand-in for the app's backend (its server can't be had here): serves the calls the app makes,
// every answer computed from data.json beside this file and from the request. Loopback only.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend on this machine. Start it with the app's base URL (the string resource
 * belvetec_api_url); it listens on 127.0.0.1 at that URL's port and path. It answers unpaid:
 * only a Java call to setSubscriptionEndDate, from a test, gives a member a later end date.
 */
public class BackendServer {
    public static final File DATA = new File("stubs/backend/data.json");

    private final HttpServer server;
    private final String basePath;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Set<Long>> favorites = new HashMap<>();
    private final List<String[]> pushRegistrations = new ArrayList<>();

    private BackendServer(String baseUrl, File dataFile) throws IOException {
        URI base = URI.create(baseUrl);
        basePath = base.getPath();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("accessToken").getAsString(), user.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext(basePath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static BackendServer start(String baseUrl, File dataFile) throws IOException {
        BackendServer backend = new BackendServer(baseUrl, dataFile);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests alone: gives the member with this token a subscription end date. */
    public synchronized void setSubscriptionEndDate(String accessToken, String endDate) {
        users.get(accessToken).addProperty("subscriptionEndDate", endDate);
    }

    /** Each pushToken call received: access token, push token, device id. */
    public synchronized List<String[]> pushRegistrations() {
        return new ArrayList<>(pushRegistrations);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String token = query.containsKey("accessToken") ? query.get("accessToken") : "";
        JsonObject user = users.get(token);
        Object body;
        if (!"GET".equals(exchange.getRequestMethod()) || !query.containsKey("clientId") || !query.containsKey("appVersion")) {
            body = 400;
        } else if (path.equals("main")) {
            body = main(user);
        } else if (path.equals("songs")) {
            JsonArray songs = new JsonArray();
            for (JsonObject song : songs()) {
                JsonObject entry = pick(song, "id", "name");
                entry.add("singerImageUrl", singer(song.get("singerId").getAsLong()).get("imageUrl"));
                songs.add(entry);
            }
            body = songs;
        } else if (path.equals("singers")) {
            JsonArray singers = new JsonArray();
            for (JsonElement singer : data.getAsJsonArray("singers")) singers.add(pick(singer.getAsJsonObject(), "id", "name", "imageUrl"));
            body = singers;
        } else if (path.startsWith("singer/")) {
            body = singerSongs(path.substring("singer/".length()), user);
        } else if (path.startsWith("song/")) {
            body = songDetails(path.substring("song/".length()));
        } else if (path.equals("search")) {
            body = search(query.containsKey("q") ? query.get("q") : "");
        } else if (path.equals("pushToken")) {
            pushRegistrations.add(new String[]{token, query.get("pushToken"), query.get("deviceId")});
            body = "success";
        } else if (path.startsWith("favorites")) {
            body = user == null ? (Object) 401 : favorites(path, token, query.get("songId"));
        } else {
            body = 404;
        }
        byte[] bytes;
        int status = 200;
        if (body instanceof Integer) {
            status = (Integer) body;
            bytes = ("error " + status).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", body instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject main(JsonObject user) {
        JsonObject home = new JsonObject();
        if (user != null) home.add("user", userJson(user));
        JsonArray popular = new JsonArray();
        int firstSongs = 0;
        for (JsonElement id : data.getAsJsonArray("popularSingers")) {
            JsonObject singer = singer(id.getAsLong());
            JsonObject entry = pick(singer, "id", "name");
            JsonArray songs = new JsonArray();
            for (JsonObject song : songsOf(singer)) songs.add(songSummary(song));
            if (popular.size() == 0) firstSongs = songs.size();
            entry.add("songs", songs);
            popular.add(entry);
        }
        home.add("popularSingers", popular);
        // The newest songs; never fewer than the first popular singer has.
        List<JsonObject> newest = songs();
        Collections.sort(newest, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject one, JsonObject two) {
                return two.get("added").getAsString().compareTo(one.get("added").getAsString());
            }
        });
        JsonArray newSongs = new JsonArray();
        for (int i = 0; i < Math.min(newest.size(), Math.max(3, firstSongs)); i++) newSongs.add(songSummary(newest.get(i)));
        home.add("newSongs", newSongs);
        home.add("singleSongs", newSongs.deepCopy());
        return home;
    }

    private Object singerSongs(String id, JsonObject user) {
        JsonObject singer = singer(parseId(id));
        if (singer == null) return 404;
        JsonObject entry = pick(singer, "id", "name", "imageUrl");
        JsonArray songs = new JsonArray();
        for (JsonObject song : songsOf(singer)) songs.add(pick(song, "id", "name", "imageUrl"));
        entry.add("songs", songs);
        if (user != null) entry.add("user", userJson(user));
        JsonArray answer = new JsonArray();
        answer.add(entry);
        return answer;
    }

    private Object songDetails(String id) {
        JsonObject song = song(parseId(id));
        if (song == null) return 404;
        JsonObject details = pick(song, "id", "name", "imageUrl", "englishLines", "arabicLines", "userName", "translators", "translatorNames");
        details.add("singerName", singer(song.get("singerId").getAsLong()).get("name"));
        return details;
    }

    private JsonObject search(String text) {
        String q = text.toLowerCase(Locale.ROOT);
        JsonArray songs = new JsonArray();
        for (JsonObject song : songs()) {
            if (song.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) songs.add(pick(song, "id", "name"));
        }
        JsonArray singers = new JsonArray();
        for (JsonElement singer : data.getAsJsonArray("singers")) {
            if (singer.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                singers.add(pick(singer.getAsJsonObject(), "id", "name"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("songs", songs);
        answer.add("singers", singers);
        return answer;
    }

    private Object favorites(String path, String token, String songId) {
        if (!favorites.containsKey(token)) favorites.put(token, new LinkedHashSet<Long>());
        Set<Long> list = favorites.get(token);
        if (path.equals("favorites")) {
            JsonArray answer = new JsonArray();
            for (long id : list) answer.add(pick(song(id), "id", "name", "imageUrl"));
            return answer;
        }
        JsonObject song = song(parseId(songId));
        if (song == null) return 404;
        if (path.equals("favorites/add")) list.add(song.get("id").getAsLong());
        else if (path.equals("favorites/remove")) list.remove(song.get("id").getAsLong());
        else return 404;
        return "success";
    }

    private JsonObject userJson(JsonObject user) {
        return pick(user, "name", "subscriptionEndDate", "lastOnlineDate");
    }

    private JsonObject songSummary(JsonObject song) {
        JsonObject summary = pick(song, "id", "name", "imageUrl");
        summary.add("singerName", singer(song.get("singerId").getAsLong()).get("name"));
        return summary;
    }

    private List<JsonObject> songs() {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement song : data.getAsJsonArray("songs")) songs.add(song.getAsJsonObject());
        return songs;
    }

    private List<JsonObject> songsOf(JsonObject singer) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonObject song : songs()) {
            if (song.get("singerId").getAsLong() == singer.get("id").getAsLong()) songs.add(song);
        }
        return songs;
    }

    private JsonObject singer(long id) {
        for (JsonElement singer : data.getAsJsonArray("singers")) {
            if (singer.getAsJsonObject().get("id").getAsLong() == id) return singer.getAsJsonObject();
        }
        return null;
    }

    private JsonObject song(long id) {
        for (JsonObject song : songs()) {
            if (song.get("id").getAsLong() == id) return song;
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) copy.add(key, from.get(key).deepCopy());
        return copy;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) query.put(URLDecoder.decode(pair, "UTF-8"), "");
            else query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
