/*
 * Stand-in for the app server's endpoints of the background jobs (see EventServer), from the
 * event data's lists (stubs/server/data/models.json): a session's live state
 * ("interactiveSessions"), the alerts, a profile's scans, the profile list, the weather per place
 * ("forecasts"), files to download (stubs/server/files/: also the photos and profile pictures the
 * data names) and uploads (multipart, kept in memory).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class ModelEndpoints {

    static final String FILES_DIR = "stubs/server/files";

    /** Files the app uploaded: {name (form field), fileName, size, fields (the form's other values)}. */
    static final List<JsonObject> uploads = new ArrayList<>();

    static void register(EventServer server) {
        server.on("session/interactive", request -> session(server, request));
        server.on("alerts", request -> alerts(server));
        server.on("scans", request -> scans(server, request, 0));
        server.on("scans/template", request -> scans(server, request, StartEndpoints.number(request, "templateId")));
        server.on("profiles", request -> profiles(server, request));
        server.onGet("forecast/", exchange -> forecast(server, exchange));
        server.onGet("files/", ModelEndpoints::file);
        server.onGet("projects/", ModelEndpoints::file);
        server.onGet("uploads", ModelEndpoints::upload);
    }

    static void reset() {
        uploads.clear();
    }

    /**
     * The session's state; its current question when the app has another one, that question's
     * votes, and the comments after the app's lastCommentTime. 404 for an unknown session.
     */
    static JsonObject session(EventServer server, JsonObject request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 404);
        for (JsonObject session : server.list("interactiveSessions")) {
            if (session.get("sessionId").getAsInt() != StartEndpoints.number(request, "sessionId")) continue;
            int current = session.get("currentQuestionId").getAsInt();
            reply.addProperty("response", 200);
            for (String key : new String[] {"sessionStatus", "allowDiscussion", "allowAAQ", "allowVoting", "currentQuestionId"}) {
                reply.add(key, session.get(key));
            }
            JsonArray results = new JsonArray();
            for (JsonElement element : session.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("questionId").getAsInt() != current) continue;
                if (current != StartEndpoints.number(request, "currentQuestion")) reply.add("question", question);
                for (JsonElement option : question.getAsJsonArray("options")) {
                    JsonObject result = new JsonObject();
                    result.add("optionId", option.getAsJsonObject().get("optionId"));
                    result.add("count", option.getAsJsonObject().get("count"));
                    results.add(result);
                }
            }
            reply.add("results", results);
            String since = EventServer.text(request, "lastCommentTime");
            JsonArray comments = new JsonArray();
            for (JsonElement comment : session.getAsJsonArray("comments")) {
                if (since == null || comment.getAsJsonObject().get("created").getAsString().compareTo(since) > 0) comments.add(comment);
            }
            reply.add("comments", comments);
        }
        return reply;
    }

    static JsonObject alerts(EventServer server) {
        JsonArray items = new JsonArray();
        for (JsonObject alert : server.list("alerts")) items.add(alert);
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.addProperty("count", items.size());
        reply.add("items", items);
        return reply;
    }

    /** The profile's scanned modules ({moduleId, templateId}), of one template when templateId is not 0. */
    static JsonObject scans(EventServer server, JsonObject request, int templateId) {
        JsonArray scans = new JsonArray();
        for (JsonObject scan : server.list("scans")) {
            if (String.valueOf(EventServer.text(scan, "profileId")).equals(EventServer.text(request, "profileId"))
                    && (templateId == 0 || scan.get("templateId").getAsInt() == templateId)) {
                JsonObject out = new JsonObject();
                out.add("moduleId", scan.get("moduleId"));
                out.add("templateId", scan.get("templateId"));
                scans.add(out);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.add("scans", scans);
        return reply;
    }

    /** The event's profiles as list rows; "me" marks the asking profile's own. */
    static JsonObject profiles(EventServer server, JsonObject request) {
        JsonArray profiles = new JsonArray();
        for (JsonObject profile : server.list("profiles")) {
            JsonObject row = new JsonObject();
            row.addProperty("lineOne", EventServer.text(profile, "firstName") + " " + EventServer.text(profile, "lastName"));
            row.addProperty("lineTwo", Objects.toString(EventServer.text(profile, "jobTitle"), ""));
            row.addProperty("lineThree", Objects.toString(EventServer.text(profile, "company"), ""));
            row.add("publicProfileId", profile.get("publicProfileId"));
            row.addProperty("image", Objects.toString(EventServer.text(profile, "image"), ""));
            row.addProperty("me", profile.get("profileId").getAsString().equals(EventServer.text(request, "profileId")));
            profiles.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.add("profiles", profiles);
        return reply;
    }

    /** GET forecast/<key>/<latitude>,<longitude>: the place's forecast; 404 for a place without one. */
    static void forecast(EventServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] place = path.substring(path.lastIndexOf('/') + 1).split(",");
        for (JsonObject forecast : server.list("forecasts")) {
            if (place.length == 2 && forecast.get("latitude").getAsString().equals(place[0]) && forecast.get("longitude").getAsString().equals(place[1])) {
                EventServer.send(exchange, 200, "application/json; charset=utf-8", forecast.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        EventServer.reply(exchange, null, null);
    }

    /**
     * GET files/<name>, or a photo or profile picture projects/<project id or code>/media/<name> or
     * .../delegates/<name> ("t_" + name, its thumbnail, is the file itself): the file's bytes; 404
     * when there is none.
     */
    static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = Paths.get(FILES_DIR, path.substring(path.lastIndexOf('/') + 1).replaceFirst("^t_", ""));
        EventServer.reply(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null, "application/octet-stream");
    }

    /**
     * POST multipart/form-data: keeps each file part with the form's text values and answers
     * them ("files"); 400 without a file.
     */
    static void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        List<JsonObject> files = new ArrayList<>();
        if (type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    fields.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    JsonObject file = new JsonObject();
                    file.addProperty("name", name);
                    file.addProperty("fileName", fileName);
                    file.addProperty("size", value.length());
                    files.add(file);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", files.isEmpty() ? 400 : 200);
        JsonArray kept = new JsonArray();
        synchronized (uploads) {
            for (JsonObject file : files) {
                file.add("fields", fields);
                uploads.add(file);
                kept.add(file);
            }
        }
        reply.add("files", kept);
        EventServer.send(exchange, files.isEmpty() ? 400 : 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** @return the value of name="..." in a part's headers, null when it is not there */
    static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
