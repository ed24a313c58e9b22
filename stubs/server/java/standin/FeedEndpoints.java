/*
 * Stand-in for the app server's activity-feed endpoints (see EventServer): the comment threads
 * (CommentEndpoints' comments grouped by the module they are on; a status is a comment on
 * template 0, module = its number), posting a status, a profile's notifications (others' comments
 * on threads the profile took part in), the gallery's media and the leaderboard of the event
 * data's profiles. Reporting and deleting a comment are CommentEndpoints'; the map page of the
 * data's "pages" list is served by ContentEndpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FeedEndpoints {

    /** Threads per page of comments/threads. */
    static final int PAGE = 5;

    /** When each profile last fetched its notifications ("" before the first time). */
    static final Map<String, String> seen = new HashMap<>();

    static void register(EventServer server) {
        server.on("comments/threads", request -> threads(server, request));
        server.on("comments/status", request -> postStatus(server, request));
        server.on("notifications", request -> notifications(server, request));
        server.on("media", request -> media(server));
        server.on("leaderboard", request -> leaderboard(server));
    }

    /** All comments by module ("templateId|moduleId"), each list oldest first. */
    static Map<String, List<JsonObject>> byThread(EventServer server) {
        List<JsonObject> all = CommentEndpoints.all(server);
        all.sort(Comparator.comparing(comment -> comment.get("created").getAsString()));
        Map<String, List<JsonObject>> threads = new LinkedHashMap<>();
        for (JsonObject comment : all) {
            threads.computeIfAbsent(comment.get("templateId").getAsInt() + "|" + comment.get("moduleId").getAsInt(), key -> new ArrayList<>()).add(comment);
        }
        return threads;
    }

    static String latest(List<JsonObject> thread) {
        return thread.get(thread.size() - 1).get("created").getAsString();
    }

    /**
     * A page of threads, the most recently active first: those active up to referenceDate (when
     * given), from index on. A thread holds its last two comments, newest first, after its status
     * for a status thread.
     */
    static JsonObject threads(EventServer server, JsonObject request) {
        String referenceDate = EventServer.text(request, "referenceDate");
        int index = StartEndpoints.number(request, "index");
        List<List<JsonObject>> threads = new ArrayList<>();
        for (List<JsonObject> thread : byThread(server).values()) {
            if (referenceDate == null || latest(thread).compareTo(referenceDate) <= 0) threads.add(thread);
        }
        threads.sort(Comparator.comparing(FeedEndpoints::latest).reversed());
        JsonArray page = new JsonArray();
        for (List<JsonObject> thread : threads.subList(Math.min(index, threads.size()), Math.min(index + PAGE, threads.size()))) {
            JsonObject first = thread.get(0);
            int templateId = first.get("templateId").getAsInt();
            JsonArray comments = new JsonArray();
            if (templateId == 0) comments.add(CommentEndpoints.forApp(server, first));
            for (int i = thread.size() - 1; i >= Math.max(templateId == 0 ? 1 : 0, thread.size() - 2); i--) {
                comments.add(CommentEndpoints.forApp(server, thread.get(i)));
            }
            JsonObject out = new JsonObject();
            out.addProperty("referenceTemplateId", templateId);
            out.addProperty("referenceModuleId", first.get("moduleId").getAsInt());
            out.addProperty("totalComments", thread.size());
            out.add("comments", comments);
            page.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.add("threads", page);
        reply.addProperty("moreThreads", index + PAGE < threads.size());
        String profileId = EventServer.text(request, "profileId");
        if (server.profile(profileId) != null) reply.addProperty("newNotifications", notificationsOf(server, profileId, seen.getOrDefault(profileId, "")).size());
        return reply;
    }

    /** A status of a known profile of the event data: a new thread on template 0. */
    static JsonObject postStatus(EventServer server, JsonObject request) {
        int statusId = 1;
        for (JsonObject comment : CommentEndpoints.all(server)) {
            if (comment.get("templateId").getAsInt() == 0) statusId = Math.max(statusId, comment.get("moduleId").getAsInt() + 1);
        }
        return CommentEndpoints.add(server, request, 0, statusId);
    }

    /** Others' comments after the profile's own first one on the same thread, newest first, newer than since. */
    static List<JsonObject> notificationsOf(EventServer server, String profileId, String since) {
        List<JsonObject> found = new ArrayList<>();
        for (List<JsonObject> thread : byThread(server).values()) {
            boolean joined = false;
            for (JsonObject comment : thread) {
                if (profileId.equals(EventServer.text(comment, "profileId"))) {
                    joined = true;
                } else if (joined && comment.get("created").getAsString().compareTo(since) > 0) {
                    found.add(comment);
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject comment) -> comment.get("created").getAsString()).reversed());
        return found;
    }

    /** The profile's notifications (401 for an unknown profile); they count as seen from now on. */
    static JsonObject notifications(EventServer server, JsonObject request) {
        String profileId = EventServer.text(request, "profileId");
        JsonObject reply = new JsonObject();
        if (server.profile(profileId) == null) {
            reply.addProperty("response", 401);
            return reply;
        }
        JsonArray list = new JsonArray();
        for (JsonObject comment : notificationsOf(server, profileId, "")) {
            JsonObject author = CommentEndpoints.forApp(server, comment);
            JsonObject item = new JsonObject();
            item.add("commentId", comment.get("commentId"));
            item.addProperty("title", author.get("displayName").getAsString() + " commented");
            item.add("message", comment.get("comment"));
            item.add("created", comment.get("created"));
            list.add(item);
        }
        seen.put(profileId, EventServer.now("yyyy-MM-dd HH:mm:ss"));
        reply.addProperty("response", 200);
        reply.add("notifications", list);
        return reply;
    }

    /** The event data's media, newest first. */
    static JsonObject media(EventServer server) {
        List<JsonObject> items = server.list("media");
        items.sort(Comparator.comparing((JsonObject item) -> EventServer.text(item, "created")).reversed());
        JsonArray media = new JsonArray();
        items.forEach(media::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.add("media", media);
        return reply;
    }

    /** The data's profiles with points, most points first; equal points share a position. */
    static JsonObject leaderboard(EventServer server) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject profile : server.list("profiles")) {
            if (profile.has("points")) ranked.add(profile);
        }
        ranked.sort(Comparator.comparing((JsonObject profile) -> profile.get("points").getAsInt()).reversed());
        JsonArray profiles = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject profile = ranked.get(i);
            int points = profile.get("points").getAsInt();
            int position = i + 1;
            while (position > 1 && ranked.get(position - 2).get("points").getAsInt() == points) position--;
            JsonObject row = new JsonObject();
            row.addProperty("publicProfileId", EventServer.text(profile, "publicProfileId"));
            row.addProperty("displayName", (EventServer.text(profile, "firstName") + " " + EventServer.text(profile, "lastName")).trim());
            row.addProperty("imageShort", profile.has("image") ? EventServer.text(profile, "image") : "");
            row.addProperty("points", points);
            row.addProperty("achievementCount", profile.has("achievements") ? profile.getAsJsonArray("achievements").size() : 0);
            row.addProperty("position", position);
            profiles.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.add("profiles", profiles);
        reply.addProperty("totalAchievementCount", server.list("achievements").size());
        return reply;
    }
}
