/*
 * Stand-in for the app's server, for tests and the launcher (not the real server): a small HTTP
 * server (JDK com.sun.net.httpserver) on the host and port of the app's base URL (127.0.0.1). It
 * answers the app's JSON requests under that URL (paths as in Models/ApiEndpoints) from the event
 * data file stubs/server/event.json (with the modules and lists of stubs/server/data/*.json appended;
 * "{base}" in the data stands for the server's own base URL), and keeps what the app posts in memory.
 * Every answer goes out as HTTP 200 with a JSON body whose "response" field is the result code the
 * app reads; an unknown path gets 404 and a failing handler 500, which the app takes for no reply.
 * Endpoints are Handlers added with on(path, handler); the start's (init, sync, profile/sync) are
 * in StartEndpoints, the wayfinding files in WayfindingEndpoints, the comments in CommentEndpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EventServer {

    public interface Handler {
        JsonObject handle(JsonObject request) throws Exception;
    }

    public static final String DATA_FILE = "stubs/server/event.json";
    public static final String DATA_DIR = "stubs/server/data";
    public static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";

    private static EventServer running;

    /** The event data file as read; a test may change it before the app calls. */
    public JsonObject data;
    /** The user's synced rows per profile id, by "type|key": {key, type, data, clientUpdated, changed}. */
    public final Map<String, Map<String, JsonObject>> syncRows = new HashMap<>();
    /** Messages between profiles: {fromProfileId, toProfileId, ..., read}. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Comments the app posted: {commentId, templateId, moduleId, profileId, comment, created}. */
    public final List<JsonObject> comments = new ArrayList<>();
    /** The app build each device started with (init), by deviceId: a sync forces an update on a build too old. */
    public final Map<String, Integer> builds = new HashMap<>();

    private final HttpServer http;
    private final String baseUrl;
    private final String basePath;
    private final Map<String, Handler> handlers = new HashMap<>();

    private EventServer(URI base) throws IOException {
        basePath = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
        baseUrl = base.resolve(basePath).toString();
        load();
        StartEndpoints.register(this);
        CommentEndpoints.register(this);
        ActivityEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext(basePath, this::serve);
        WayfindingEndpoints.register(this);
        InteractionEndpoints.register(this);
        ModelEndpoints.register(this);
        FloorplanEndpoints.register(this);
        FeedEndpoints.register(this);
        ContentEndpoints.register(this);
        http.start();
    }

    /** Starts the server on the base URL's host and port, once: later calls return the running one. */
    public static synchronized EventServer start(String baseUrl) {
        if (running == null) {
            try {
                running = new EventServer(URI.create(baseUrl));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (EventServer.class) {
            http.stop(0);
            running = null;
        }
    }

    /** Drops what the app posted and reads the event data file again. */
    public synchronized void reset() {
        syncRows.clear();
        messages.clear();
        comments.clear();
        ModelEndpoints.reset();
        builds.clear();
        FeedEndpoints.seen.clear();
        ContentEndpoints.loggedIn.clear();
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Lets the handler answer every request under path itself (files, arrays): for non-JSON-object replies. */
    public void onGet(String path, HttpHandler handler) {
        http.createContext(basePath + path, handler);
    }

    private void load() throws IOException {
        data = read(Paths.get(DATA_FILE));
        File[] parts = new File(DATA_DIR).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(parts == null ? new File[0] : parts);
        for (File part : parts == null ? new File[0] : parts) {
            for (Map.Entry<String, JsonElement> list : read(part.toPath()).entrySet()) {
                if (!data.has(list.getKey())) data.add(list.getKey(), new JsonArray());
                data.getAsJsonArray(list.getKey()).addAll(list.getValue().getAsJsonArray());
            }
        }
    }

    private JsonObject read(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 404;
        byte[] reply = new byte[0];
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            Handler handler = handlers.get(exchange.getRequestURI().getPath().substring(basePath.length()));
            if (handler != null) {
                try {
                    JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    reply = handler.handle(request).toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                }
            }
        }
        send(exchange, status, "application/json; charset=utf-8", reply);
    }

    /** The last part of the request's path, after its context. */
    static String name(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
    }

    /** Answers the exchange with status and the body (none when it is empty) of that type. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers 200 with the body of that type, 404 when there is none (null). */
    static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, type, body);
        }
    }

    public JsonObject project() {
        return data.getAsJsonObject("project");
    }

    /** @return the event data's list of that name (empty when there is none) */
    public List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(name)) {
            for (JsonElement item : data.getAsJsonArray(name)) list.add(item.getAsJsonObject());
        }
        return list;
    }

    /** @return the entry of the data list whose key has that value, null when there is none */
    public JsonObject find(String list, String key, String value) {
        if (value != null) {
            for (JsonObject entry : list(list)) {
                if (value.equals(text(entry, key))) return entry;
            }
        }
        return null;
    }

    /** @return the profile of the data file with that profileId, null when there is none */
    public JsonObject profile(String profileId) {
        return find("profiles", "profileId", profileId);
    }

    /**
     * Keeps a synced row {key, type, data, clientUpdated} of the profile, unless the server holds
     * the same key and type with a clientUpdated as new or newer.
     * @return true when the row was kept
     */
    public synchronized boolean storeRow(String profileId, JsonObject row) {
        Map<String, JsonObject> rows = syncRows.computeIfAbsent(profileId, id -> new LinkedHashMap<>());
        String id = row.get("type").getAsInt() + "|" + row.get("key").getAsString();
        JsonObject held = rows.get(id);
        if (held != null && row.get("clientUpdated").getAsString().compareTo(held.get("clientUpdated").getAsString()) <= 0) {
            return false;
        }
        JsonObject kept = row.deepCopy();
        kept.addProperty("changed", now("yyyy-MM-dd HH:mm:ss"));
        rows.put(id, kept);
        return true;
    }

    /** @return the member as a string, null when it is missing or null */
    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** @return the current time (GMT), as the app writes its times */
    public static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
