/*
 * Stand-in for the app server's endpoints of the main activity (see EventServer): badge lookup,
 * kiosk login, access code scans, module access, reading a notification, the device's push
 * registration, and a user leaving the project (reset). They work on the event data's lists
 * ("badges", "kiosks", "accessCodes", "moduleAccess", "notifications", "profiles") and keep what the
 * app posts in those entries and in the list "devices", so reset() forgets it with the data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ActivityEndpoints {

    static void register(EventServer server) {
        server.on("badge/lookup", request -> badgeLookup(server, request));
        server.on("kiosk/login", request -> kioskLogin(server, request));
        server.on("accesscode/scan", request -> accessCodeScan(server, request));
        server.on("module/access", request -> moduleAccess(server, request));
        server.on("notifications/read", request -> notificationRead(server, request));
        server.on("device/register", request -> deviceRegister(server, request));
        server.on("device/unregister", request -> deviceUnregister(server, request));
        server.on("reset", request -> reset(server, request));
    }

    static JsonObject reply(int response, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", response);
        if (message != null) reply.addProperty("message", message);
        return reply;
    }

    static JsonArray list(JsonObject entry, String key) {
        if (!entry.has(key)) entry.add(key, new JsonArray());
        return entry.getAsJsonArray(key);
    }

    /** The public profile id of the attendee wearing the badge; 404 for an unknown badge or a profile that is not public. */
    static JsonObject badgeLookup(EventServer server, JsonObject request) {
        JsonObject badge = server.find("badges", "badgeRefCode", EventServer.text(request, "badgeRefCode"));
        JsonObject profile = badge == null ? null : server.profile(EventServer.text(badge, "profileId"));
        String publicId = profile == null ? null : EventServer.text(profile, "publicProfileId");
        if (publicId == null) return reply(404, null);
        JsonObject reply = reply(200, null);
        reply.addProperty("publicProfileId", publicId);
        return reply;
    }

    /** Logs a known profile in at a kiosk (the kiosk keeps its "profileId"). */
    static JsonObject kioskLogin(EventServer server, JsonObject request) {
        JsonObject kiosk = server.find("kiosks", "publicKioskId", EventServer.text(request, "publicKioskId"));
        JsonObject profile = server.profile(EventServer.text(request, "profileId"));
        if (kiosk == null) return reply(404, "This kiosk is not known.");
        if (profile == null) return reply(401, "Please log in first.");
        kiosk.add("profileId", profile.get("profileId"));
        return reply(200, "Welcome " + EventServer.text(profile, "firstName") + ", you are logged in at " + EventServer.text(kiosk, "name") + ".");
    }

    /** A known profile scans an access code once; the code keeps who scanned it ("scannedBy"). */
    static JsonObject accessCodeScan(EventServer server, JsonObject request) {
        JsonObject code = server.find("accessCodes", "accessCode", EventServer.text(request, "accessCode"));
        String profileId = EventServer.text(request, "profileId");
        if (code == null) return reply(404, "This code is not valid.");
        if (server.profile(profileId) == null) return reply(401, "Please log in first.");
        JsonArray scannedBy = list(code, "scannedBy");
        for (JsonElement scan : scannedBy) {
            if (profileId.equals(EventServer.text(scan.getAsJsonObject(), "profileId"))) return reply(409, "You have already scanned this code.");
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("profileId", profileId);
        scan.add("scannerId", request.get("scannerId"));
        scan.addProperty("created", EventServer.now("yyyy-MM-dd HH:mm:ss"));
        scannedBy.add(scan);
        return reply(200, EventServer.text(code, "message"));
    }

    /**
     * Whether the profile may open the module: a module of "moduleAccess" is open to the profiles
     * it lists (403 for others), any other module to every known profile. Requests are kept in the
     * entry's "requestedBy".
     */
    static JsonObject moduleAccess(EventServer server, JsonObject request) {
        String profileId = EventServer.text(request, "profileId");
        if (server.profile(profileId) == null) return reply(401, null);
        if (server.data.has("moduleAccess")) {
            for (JsonElement element : server.data.getAsJsonArray("moduleAccess")) {
                JsonObject module = element.getAsJsonObject();
                if (module.get("t").getAsInt() == StartEndpoints.number(request, "templateId")
                        && module.get("m").getAsInt() == StartEndpoints.number(request, "moduleId")) {
                    list(module, "requestedBy").add(profileId);
                    return reply(list(module, "profiles").contains(new JsonPrimitive(profileId)) ? 200 : 403, null);
                }
            }
        }
        return reply(200, null);
    }

    /** Marks the notification read for the profile ("readBy") and sends it back as a popup. */
    static JsonObject notificationRead(EventServer server, JsonObject request) {
        JsonObject notification = server.find("notifications", "notificationId", EventServer.text(request, "notificationId"));
        if (notification == null) return reply(404, null);
        list(notification, "readBy").add(EventServer.text(request, "profileId"));
        JsonObject popup = new JsonObject();
        for (String key : new String[] {"title", "message", "image", "button", "templateId", "moduleId"}) {
            if (notification.has(key)) popup.add(key, notification.get(key));
        }
        JsonObject reply = reply(200, null);
        reply.add("notification", popup);
        return reply;
    }

    /** Keeps the device's push registration id ("devices"), one entry per device. */
    static JsonObject deviceRegister(EventServer server, JsonObject request) {
        if (EventServer.text(request, "registrationId") == null || EventServer.text(request, "deviceId") == null) return reply(400, null);
        JsonObject held = server.find("devices", "deviceId", EventServer.text(request, "deviceId"));
        if (held != null) server.data.getAsJsonArray("devices").remove(held);
        if (!server.data.has("devices")) server.data.add("devices", new JsonArray());
        server.data.getAsJsonArray("devices").add(request.deepCopy());
        return reply(200, null);
    }

    /** Forgets the device's push registration; 404 when it has none. */
    static JsonObject deviceUnregister(EventServer server, JsonObject request) {
        JsonObject held = server.find("devices", "deviceId", EventServer.text(request, "deviceId"));
        if (held == null) return reply(404, null);
        server.data.getAsJsonArray("devices").remove(held);
        return reply(200, null);
    }

    /** The user leaves the project: their synced rows and kiosk logins are forgotten. */
    static JsonObject reset(EventServer server, JsonObject request) {
        String profileId = EventServer.text(request, "profileId");
        if (server.profile(profileId) == null) return reply(401, null);
        server.syncRows.remove(profileId);
        if (server.data.has("kiosks")) {
            for (JsonElement kiosk : server.data.getAsJsonArray("kiosks")) {
                if (profileId.equals(EventServer.text(kiosk.getAsJsonObject(), "profileId"))) kiosk.getAsJsonObject().remove("profileId");
            }
        }
        return reply(200, null);
    }
}
