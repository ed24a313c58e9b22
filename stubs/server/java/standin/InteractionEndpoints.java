/*
 * Stand-in for the app server's endpoints of the map, messaging, voting and social media screens
 * (see EventServer), working on the event data (stubs/server/data/interaction.json); the map image is
 * one of ModelEndpoints' files (stubs/server/files):
 * - messages/<public profile id>?token=<profile id>: GET the message thread page between the user
 *   (token) and that profile (the "profiles" of the data), which marks the profile's messages to
 *   the user read and reports the profile through a callback:{name, position (its jobTitle),
 *   company} navigation;
 *   the page's sendMessage(text) POSTs the text to the same URL, kept in EventServer.messages.
 * - vote/question: the first open question of the session ("votes") the voter (profileId, else
 *   deviceId) has not answered: 200 with it, 201 when there is none, 403 for a session not open.
 * - vote/answer: keeps the voter's answer in the question's "answers": 200; 400 an answer the
 *   question does not have, 401 answered before, 402 the question is closed, 500 no such question.
 * - GET tweets/search.json?q=<hashtag>: {"statuses": the "tweets" whose text has the hashtag}.
 * - leaderboard: GET ?<request fields> the points page: FeedEndpoints' ranking, the user's row
 *   (profileId) marked, each name a callback: to the profile; a POST still gets that ranking as
 *   JSON (FeedEndpoints.leaderboard).
 * - GET achievements?<request fields>: the page of the data's "achievements", those of the user's
 *   profile ticked.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

class InteractionEndpoints {

    static void register(EventServer server) {
        server.onGet("messages/", exchange -> thread(server, exchange));
        server.onGet("tweets/", exchange -> tweets(server, exchange));
        server.on("vote/question", request -> question(server, request));
        server.on("vote/answer", request -> answer(server, request));
        server.onGet("leaderboard", exchange -> leaderboard(server, exchange));
        server.onGet("achievements", exchange -> achievements(server, exchange));
    }

    static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(key)) return parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    static void thread(EventServer server, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String user = Objects.toString(query(exchange, "token"), "");
        JsonObject partner = server.find("profiles", "publicProfileId", EventServer.name(exchange));
        if (partner == null) {
            EventServer.reply(exchange, null, null);
            return;
        }
        String partnerId = EventServer.text(partner, "profileId");
        String partnerName = EventServer.text(partner, "firstName") + " " + EventServer.text(partner, "lastName");
        StringBuilder page = new StringBuilder();
        synchronized (server) {
            if (exchange.getRequestMethod().equals("POST")) {
                if (!body.trim().isEmpty()) {
                    JsonObject message = new JsonObject();
                    message.addProperty("fromProfileId", user);
                    message.addProperty("toProfileId", partnerId);
                    message.addProperty("message", body.trim());
                    message.addProperty("created", EventServer.now("yyyy-MM-dd HH:mm:ss"));
                    message.addProperty("read", false);
                    server.messages.add(message);
                }
                EventServer.reply(exchange, "{\"response\":200}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            JsonObject header = new JsonObject();
            header.addProperty("name", partnerName);
            header.addProperty("position", URLEncoder.encode(Objects.toString(EventServer.text(partner, "jobTitle"), ""), StandardCharsets.UTF_8));
            header.addProperty("company", URLEncoder.encode(Objects.toString(EventServer.text(partner, "company"), ""), StandardCharsets.UTF_8));
            page.append("<html><head><meta name=viewport content='width=device-width, initial-scale=1'></head><body>");
            for (JsonObject message : server.messages) {
                String from = EventServer.text(message, "fromProfileId");
                String to = EventServer.text(message, "toProfileId");
                if (user.equals(from) && partnerId.equals(to) || partnerId.equals(from) && user.equals(to)) {
                    if (user.equals(to)) message.addProperty("read", true);
                    page.append("<p><b>").append(html(user.equals(from) ? "Me" : partnerName)).append("</b> <small>")
                            .append(html(EventServer.text(message, "created"))).append("</small><br>")
                            .append(html(EventServer.text(message, "message"))).append("</p>");
                }
            }
            page.append("<script>function sendMessage(text) { var request = new XMLHttpRequest();"
                    + " request.open('POST', location.href); request.onload = function() { location.reload(); }; request.send(text); }"
                    + " location.href = 'callback:' + ").append(jsString(header.toString())).append(";</script></body></html>");
        }
        EventServer.reply(exchange, page.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String jsString(String text) {
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
    }

    static JsonObject session(EventServer server, JsonObject request) {
        if (server.data.has("votes")) {
            for (JsonElement session : server.data.getAsJsonArray("votes")) {
                if (session.getAsJsonObject().get("sessionId").getAsString().equals(EventServer.text(request, "sessionId"))) return session.getAsJsonObject();
            }
        }
        return null;
    }

    static String voter(JsonObject request) {
        String profileId = EventServer.text(request, "profileId");
        return profileId == null || profileId.isEmpty() ? "device:" + EventServer.text(request, "deviceId") : profileId;
    }

    static JsonObject reply(int response) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", response);
        return reply;
    }

    static JsonObject question(EventServer server, JsonObject request) {
        JsonObject session = session(server, request);
        if (session == null || !session.get("open").getAsBoolean()) return reply(403);
        for (JsonElement element : session.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            boolean answered = question.has("answers") && question.getAsJsonObject("answers").has(voter(request));
            if (!answered && !(question.has("closed") && question.get("closed").getAsBoolean())) {
                JsonObject out = question.deepCopy();
                out.remove("answers");
                JsonObject reply = reply(200);
                reply.add("question", out);
                return reply;
            }
        }
        return reply(201);
    }

    static JsonObject answer(EventServer server, JsonObject request) {
        JsonObject session = session(server, request);
        JsonObject question = null;
        for (JsonElement element : session == null ? new JsonArray() : session.getAsJsonArray("questions")) {
            if (element.getAsJsonObject().get("questionId").getAsInt() == StartEndpoints.number(request, "questionId")) question = element.getAsJsonObject();
        }
        if (question == null) return reply(500);
        if (question.has("closed") && question.get("closed").getAsBoolean()) return reply(402);
        if (!question.has("answers")) question.add("answers", new JsonObject());
        if (question.getAsJsonObject("answers").has(voter(request))) return reply(401);
        int answer;
        try {
            answer = Integer.parseInt(EventServer.text(request, "answer"));
        } catch (NumberFormatException e) {
            return reply(400);
        }
        // multiple choice: an answer's index; yes/no: 0 or 1; rating: 1 to 5 stars
        int type = question.get("questionType").getAsInt();
        int options = type == 1 ? question.getAsJsonArray("questionAnswers").size() : type == 3 ? 2 : 6;
        if (answer < (type == 2 ? 1 : 0) || answer >= options) return reply(400);
        question.getAsJsonObject("answers").addProperty(voter(request), answer);
        return reply(200);
    }

    static void tweets(EventServer server, HttpExchange exchange) throws IOException {
        String tag = Objects.toString(query(exchange, "q"), "").toLowerCase(Locale.ENGLISH);
        JsonArray statuses = new JsonArray();
        synchronized (server) {
            if (!tag.isEmpty() && server.data.has("tweets")) {
                for (JsonElement tweet : server.data.getAsJsonArray("tweets")) {
                    if (tweet.getAsJsonObject().get("text").getAsString().toLowerCase(Locale.ENGLISH).contains(tag)) statuses.add(tweet);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("statuses", statuses);
        EventServer.reply(exchange, EventServer.name(exchange).equals("search.json") ? reply.toString().getBytes(StandardCharsets.UTF_8) : null, "application/json");
    }

    static String page(String title, CharSequence body) {
        return "<html><head><meta name=viewport content='width=device-width, initial-scale=1'><title>" + html(title)
                + "</title></head><body style='font-family:sans-serif'>" + body + "</body></html>";
    }

    static void leaderboard(EventServer server, HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        JsonObject ranking;
        synchronized (server) {
            ranking = FeedEndpoints.leaderboard(server);
        }
        if (exchange.getRequestMethod().equals("POST")) {
            EventServer.reply(exchange, ranking.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            return;
        }
        JsonObject user = server.profile(query(exchange, "profileId"));
        String me = user == null ? null : EventServer.text(user, "publicProfileId");
        StringBuilder rows = new StringBuilder("<table width='100%'>");
        for (JsonElement element : ranking.getAsJsonArray("profiles")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject link = new JsonObject();
            link.addProperty("type", "profilegeneric");
            link.addProperty("profileId", EventServer.text(row, "publicProfileId"));
            rows.append(Objects.equals(me, EventServer.text(row, "publicProfileId")) ? "<tr style='font-weight:bold'>" : "<tr>")
                    .append("<td>").append(row.get("position").getAsInt()).append("</td><td><a href=\"callback:")
                    .append(html(link.toString()).replace("\"", "&quot;")).append("\">").append(html(EventServer.text(row, "displayName")))
                    .append("</a></td><td>").append(row.get("points").getAsInt()).append(" points</td></tr>");
        }
        EventServer.reply(exchange, page("Leaderboard", rows.append("</table>")).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static void achievements(EventServer server, HttpExchange exchange) throws IOException {
        StringBuilder list = new StringBuilder("<ul>");
        synchronized (server) {
            JsonObject user = server.profile(query(exchange, "profileId"));
            JsonArray earned = user != null && user.has("achievements") ? user.getAsJsonArray("achievements") : new JsonArray();
            for (JsonObject achievement : server.list("achievements")) {
                boolean has = earned.contains(achievement.get("id"));
                list.append("<li>").append(has ? "&#10004; " : "").append(html(EventServer.text(achievement, "name"))).append("</li>");
            }
        }
        EventServer.reply(exchange, page("Achievements", list.append("</ul>")).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
