/*
 * Stand-in for the app server's content endpoints (see EventServer): a page's status check (the
 * user's scans of the module, its comments, its interactive session), the access-code login, and
 * the pictures, icons and web pages the content screens load, all from the event data:
 * "scans" {profileId or deviceId, templateId, moduleId}, "interactiveSessions" {sessionId (the page's
 * module id), templateId, sessionStatus, ...}, "accessCodes" {accessCode, profileId} (the profile from
 * "profiles"; a code without one logs no one in), "pages" {name, title, body}.
 * Pictures are the file names the modules name ("images", "header"), "t_" + name a thumbnail;
 * each is drawn as a plain PNG in a colour of its own.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.imageio.ImageIO;

class ContentEndpoints {

    /** Profiles that have logged in with a code: a second login is not their first time. */
    static final Set<String> loggedIn = new HashSet<>();

    static void register(EventServer server) {
        server.on("status", request -> status(server, request));
        server.on("accesscode", request -> accessCode(server, request));
        server.onGet("images/", exchange -> picture(server, exchange, name(exchange, "images/")));
        server.onGet("icons/", exchange -> icon(exchange, name(exchange, "icons/")));
        server.onGet("pages/", exchange -> page(server, exchange, name(exchange, "pages/")));
        server.onGet("profile/page/", exchange -> profilePage(server, exchange, name(exchange, "profile/page/")));
    }

    static JsonObject status(EventServer server, JsonObject request) {
        int templateId = StartEndpoints.number(request, "templateId");
        int moduleId = StartEndpoints.number(request, "moduleId");
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        if (request.has("checkScans") && request.get("checkScans").getAsBoolean()) {
            boolean visited = false;
            String profileId = EventServer.text(request, "profileId");
            for (JsonObject scan : server.list("scans")) {
                visited |= isOnModule(scan, templateId, moduleId) && (profileId != null && !profileId.isEmpty() && profileId.equals(EventServer.text(scan, "profileId"))
                        || Objects.equals(EventServer.text(scan, "deviceId"), EventServer.text(request, "deviceId")));
            }
            reply.addProperty("visited", visited);
        }
        if (request.has("checkComments") && request.get("checkComments").getAsBoolean()) {
            int count = 0;
            String latest = "";
            for (JsonObject comment : CommentEndpoints.all(server)) {
                if (!isOnModule(comment, templateId, moduleId)) continue;
                count++;
                if (comment.get("created").getAsString().compareTo(latest) > 0) latest = comment.get("created").getAsString();
            }
            reply.addProperty("numComments", count);
            reply.addProperty("latestCommentTime", latest);
        }
        if (request.has("checkInteractiveSession") && request.get("checkInteractiveSession").getAsBoolean()) {
            for (JsonObject session : server.list("interactiveSessions")) {
                if (session.get("templateId").getAsInt() == templateId && session.get("sessionId").getAsInt() == moduleId) reply.add("interactiveSessionStatus", session.get("sessionStatus"));
            }
        }
        return reply;
    }

    /** A known code logs its profile in (200); any other code gets 400. */
    static JsonObject accessCode(EventServer server, JsonObject request) {
        String code = EventServer.text(request, "accessCode");
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 400);
        for (JsonObject entry : server.list("accessCodes")) {
            JsonObject profile = server.profile(EventServer.text(entry, "profileId"));
            if (profile == null || code == null || !code.trim().equalsIgnoreCase(entry.get("accessCode").getAsString())) continue;
            String profileId = profile.get("profileId").getAsString();
            reply.addProperty("response", 200);
            reply.addProperty("profileId", profileId);
            reply.add("firstName", profile.get("firstName"));
            reply.add("lastName", profile.get("lastName"));
            reply.add("email", profile.get("email"));
            StartEndpoints.addProfile(server, profileId, reply);
            reply.addProperty("firstTime", loggedIn.add(profileId));
        }
        return reply;
    }

    static boolean isOnModule(JsonObject item, int templateId, int moduleId) {
        return item.get("templateId").getAsInt() == templateId && item.get("moduleId").getAsInt() == moduleId;
    }

    static String name(HttpExchange exchange, String path) {
        String full = exchange.getRequestURI().getPath();
        return full.substring(full.indexOf(path) + path.length());
    }

    /** A picture some module names (its thumbnail for "t_" + name), 404 for any other. */
    static void picture(EventServer server, HttpExchange exchange, String name) throws IOException {
        String file = name.startsWith("t_") ? name.substring(2) : name;
        boolean known = false;
        for (JsonObject module : server.list("modules")) {
            known |= file.equals(EventServer.text(module, "header"))
                    || module.has("images") && module.getAsJsonObject("images").entrySet().stream().anyMatch(e -> file.equals(e.getValue().getAsString()));
        }
        if (!known) {
            EventServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        EventServer.send(exchange, 200, "image/png", png(file.hashCode(), name.startsWith("t_") ? 96 : 640, name.startsWith("t_") ? 96 : 360));
    }

    /** The action and link icons "bi_<n>.png". */
    static void icon(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("bi_\\d+\\.png")) {
            EventServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        EventServer.send(exchange, 200, "image/png", png(name.hashCode(), 48, 48));
    }

    static byte[] png(int seed, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.55f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A web page of the data; its buttons talk to the app through "callback:" + JSON links. */
    static void page(EventServer server, HttpExchange exchange, String name) throws IOException {
        for (JsonObject page : server.list("pages")) {
            if (name.equals(EventServer.text(page, "name"))) {
                sendHtml(exchange, page.get("title").getAsString(), page.get("body").getAsString());
                return;
            }
        }
        EventServer.send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The welcome page of a profile, shown after its first login. */
    static void profilePage(EventServer server, HttpExchange exchange, String profileId) throws IOException {
        JsonObject profile = server.profile(profileId);
        if (profile == null) {
            EventServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendHtml(exchange, "Welcome", "<p>Welcome, " + profile.get("firstName").getAsString() + "!</p>");
    }

    static void sendHtml(HttpExchange exchange, String title, String body) throws IOException {
        String html = "<html><head><meta name='viewport' content='width=device-width'><title>" + title + "</title><script>"
                + "function send(m){location.href='callback:'+encodeURIComponent(JSON.stringify(m));}</script></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
        EventServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
