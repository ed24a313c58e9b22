/*
 * Stand-in for the app server's wayfinding files (see EventServer), each wayfinding map in its own
 * folder stubs/server/wayfinding/<wayfinding id>/: GET wayfinding/Maps/<id> gives the map data
 * (map.json: floors, nodes, walkways, locations), GET wayfinding/Assets/<id>/<file> a floor image,
 * GET wayfinding/Events/<id> the events of events.json on now ("HH:mm" start inclusive, end
 * exclusive, every day) as [{EventName, AnchorSpace}]. Anything else there gets 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

class WayfindingEndpoints {

    static final String FOLDER = "stubs/server/wayfinding";

    static void register(EventServer server) {
        server.onGet("wayfinding/", WayfindingEndpoints::serve);
    }

    static void serve(HttpExchange exchange) throws IOException {
        // kind, id[, file]
        String[] parts = EventServer.name(exchange).split("/");
        byte[] reply = null;
        String type = "application/json; charset=utf-8";
        if (parts.length == 2 && parts[0].equals("Maps")) {
            reply = read(Paths.get(FOLDER, parts[1], "map.json"));
        } else if (parts.length == 2 && parts[0].equals("Events")) {
            byte[] events = read(Paths.get(FOLDER, parts[1], "events.json"));
            if (events != null) {
                reply = currentEvents(new String(events, StandardCharsets.UTF_8), LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } else if (parts.length == 3 && parts[0].equals("Assets") && parts[2].endsWith(".png")) {
            reply = read(Paths.get(FOLDER, parts[1], parts[2]));
            type = "image/png";
        }
        EventServer.reply(exchange, reply, type);
    }

    /** The events whose daily start..end holds the time now ("HH:mm"). */
    static JsonArray currentEvents(String eventsJson, String now) {
        JsonArray current = new JsonArray();
        for (JsonElement element : JsonParser.parseString(eventsJson).getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject();
            if (now.compareTo(event.get("start").getAsString()) >= 0 && now.compareTo(event.get("end").getAsString()) < 0) {
                JsonObject item = new JsonObject();
                item.add("EventName", event.get("EventName"));
                item.add("AnchorSpace", event.get("AnchorSpace"));
                current.add(item);
            }
        }
        return current;
    }

    private static byte[] read(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
