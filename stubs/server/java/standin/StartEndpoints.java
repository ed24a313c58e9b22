/*
 * Stand-in for the app server's start endpoints (see EventServer): init answers with the SQL rows
 * of the content DB built from the event data, sync with the update, EULA and news flags from the
 * data and the server's state (a forced update for a device whose build is below minBuildVersion),
 * profile/sync keeps and merges the user's synced rows per profile.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class StartEndpoints {

    static void register(EventServer server) {
        server.on("init", request -> init(server, request));
        server.on("sync", request -> sync(server, request));
        server.on("profile/sync", request -> profileSync(server, request));
    }

    static JsonObject init(EventServer server, JsonObject request) {
        JsonObject project = server.project();
        String projectId = EventServer.text(request, "projectId");
        server.builds.put(EventServer.text(request, "deviceId"), request.get("buildVersion").getAsInt());
        JsonObject moved = project.getAsJsonObject("movedProjects");
        JsonObject reply = new JsonObject();
        if (moved != null && projectId != null && moved.has(projectId)) {
            reply.addProperty("response", 405);
            reply.addProperty("newProjectId", moved.get(projectId).getAsString());
        } else if (request.get("buildVersion").getAsInt() < project.get("minBuildVersion").getAsInt()) {
            reply.addProperty("response", 418);
            reply.addProperty("storeLink", project.get("storeLink").getAsString());
        } else if (!project.get("projectId").getAsString().equals(projectId)) {
            reply.addProperty("response", 500);
        } else {
            JsonArray modules = server.data.getAsJsonArray("modules");
            JsonArray sql = new JsonArray();
            if (request.get("dataVersion").getAsInt() != project.get("dataVersion").getAsInt()) {
                for (JsonElement module : modules) {
                    addModuleSql(sql, module.getAsJsonObject());
                }
                sql.add("REPLACE INTO res_version VALUES (0, " + project.get("dataVersion").getAsInt() + ")");
                sql.add("REPLACE INTO res_version VALUES (2, " + project.get("languageVersion").getAsInt() + ")");
            }
            reply.addProperty("response", 200);
            reply.addProperty("elements", modules.size());
            reply.addProperty("buildType", project.get("buildType").getAsInt());
            reply.add("sqlCommands", sql);
            addProfile(server, EventServer.text(request, "profileId"), reply);
        }
        return reply;
    }

    /** One module of the data file as rows of res_module, res_string, res_image, res_link and res_multilink. */
    static void addModuleSql(JsonArray sql, JsonObject module) {
        int t = module.get("t").getAsInt();
        int m = module.get("m").getAsInt();
        String id = t + ", " + m + ", ";
        String header = EventServer.text(module, "header");
        // an entry that only adds fields to a module keeps the module's row as another entry set it
        boolean row = module.has("sort") || module.has("flags") || header != null;
        sql.add((row ? "REPLACE" : "INSERT OR IGNORE") + " INTO res_module VALUES (" + id + number(module, "sort") + ", "
                + number(module, "flags") + ", " + (header == null ? "NULL" : quote(header)) + ")");
        if (module.has("fields")) {
            for (Map.Entry<String, JsonElement> field : module.getAsJsonObject("fields").entrySet()) {
                sql.add("REPLACE INTO res_string VALUES (" + id + Integer.parseInt(field.getKey()) + ", " + quote(field.getValue().getAsString()) + ")");
            }
        }
        if (module.has("images")) {
            for (Map.Entry<String, JsonElement> image : module.getAsJsonObject("images").entrySet()) {
                sql.add("REPLACE INTO res_image VALUES (" + id + Integer.parseInt(image.getKey()) + ", " + quote(image.getValue().getAsString()) + ")");
            }
        }
        if (module.has("links")) {
            for (JsonElement link : module.getAsJsonArray("links")) {
                JsonArray to = link.getAsJsonArray();
                sql.add("REPLACE INTO res_link VALUES (" + id + to.get(0).getAsInt() + ", " + to.get(1).getAsInt() + ")");
            }
        }
        if (module.has("parent")) {
            JsonArray parent = module.getAsJsonArray("parent");
            sql.add("REPLACE INTO res_multilink VALUES (" + parent.get(0).getAsInt() + ", " + parent.get(1).getAsInt() + ", " + t + ", " + m + ")");
        }
    }

    /** @return the member as an int, 0 when it is missing */
    static int number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    /** @return the text as an SQL string literal (single quotes doubled) */
    static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    static JsonObject sync(EventServer server, JsonObject request) {
        JsonObject project = server.project();
        String profileId = EventServer.text(request, "profileId");
        String since = EventServer.text(request, "latestNotificationTime");
        boolean newNotifications = false;
        if (server.data.has("notifications")) {
            for (JsonElement element : server.data.getAsJsonArray("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                String to = EventServer.text(notification, "profileId");
                if ((to == null || to.equals(profileId)) && (since == null || notification.get("created").getAsString().compareTo(since) > 0)) {
                    newNotifications = true;
                }
            }
        }
        boolean newMessages = false;
        for (JsonObject message : server.messages) {
            if (Objects.equals(EventServer.text(message, "toProfileId"), profileId) && !message.get("read").getAsBoolean()) {
                newMessages = true;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        Integer build = request.has("buildVersion") ? Integer.valueOf(request.get("buildVersion").getAsInt()) : server.builds.get(EventServer.text(request, "deviceId"));
        reply.addProperty("forceUpdate", build != null && build < project.get("minBuildVersion").getAsInt());
        reply.addProperty("updatesAvailable", request.get("dataVersion").getAsInt() != project.get("dataVersion").getAsInt());
        reply.addProperty("newNotifications", newNotifications);
        reply.addProperty("newMessages", newMessages);
        JsonElement rules = project.has("badgeRegexRules") ? project.get("badgeRegexRules") : server.data.get("badgeRegexRules");
        if (rules != null) {
            reply.addProperty("badgeRegexRules", rules.isJsonPrimitive() ? rules.getAsString() : rules.toString());
        }
        if (project.has("requireEulaAcceptance")) reply.add("requireEulaAcceptance", project.get("requireEulaAcceptance"));
        addProfile(server, profileId, reply);
        return reply;
    }

    /** The known profile as profileObject, and its "points" as profilePoints. */
    static void addProfile(EventServer server, String profileId, JsonObject reply) {
        JsonObject profile = server.profile(profileId);
        if (profile != null) {
            reply.add("profileObject", profile);
            if (profile.has("points")) reply.addProperty("profilePoints", profile.get("points").getAsString());
        }
    }

    static JsonObject profileSync(EventServer server, JsonObject request) {
        String profileId = EventServer.text(request, "profileId");
        JsonObject reply = new JsonObject();
        if (profileId == null || profileId.isEmpty() || profileId.equals(EventServer.EMPTY_ID)) {
            reply.addProperty("response", 401);
            return reply;
        }
        // Rows kept from this request are not sent back; the server's newer ones for posted rows are.
        Set<String> posted = new HashSet<>();
        Set<String> kept = new HashSet<>();
        if (request.has("unsyncedData")) {
            for (JsonElement element : request.getAsJsonArray("unsyncedData")) {
                JsonObject row = element.getAsJsonObject();
                String id = row.get("type").getAsInt() + "|" + row.get("key").getAsString();
                posted.add(id);
                if (server.storeRow(profileId, row)) kept.add(id);
            }
        }
        String since = EventServer.text(request, "lastSynced");
        JsonArray stored = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : server.syncRows.getOrDefault(profileId, Map.of()).entrySet()) {
            JsonObject row = entry.getValue();
            if (!kept.contains(entry.getKey()) && (posted.contains(entry.getKey()) || since == null
                    || row.get("changed").getAsString().compareTo(since) >= 0)) {
                JsonObject out = new JsonObject();
                out.add("key", row.get("key"));
                out.add("type", row.get("type"));
                out.add("data", row.get("data"));
                out.add("clientUpdated", row.get("clientUpdated"));
                stored.add(out);
            }
        }
        reply.addProperty("response", 200);
        reply.addProperty("lastSynced", EventServer.now("yyyy-MM-dd HH:mm"));
        reply.add("storedData", stored);
        return reply;
    }
}
