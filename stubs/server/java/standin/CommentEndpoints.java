/*
 * Stand-in for the app server's comment endpoints (see EventServer): a module's comments, those of
 * the event data ("comments") and those the app posted (kept in memory); posting, deleting (the
 * author only) and reporting one.
 * A stored comment: {commentId, templateId, moduleId, profileId, comment, created}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

class CommentEndpoints {

    static void register(EventServer server) {
        server.on("comments", request -> comments(server, request));
        server.on("comments/post", request -> post(server, request));
        server.on("comments/delete", request -> delete(server, request));
        server.on("comments/report", request -> report(server, request));
    }

    /** The event data's comments, then the posted ones. */
    static List<JsonObject> all(EventServer server) {
        List<JsonObject> all = server.list("comments");
        all.addAll(server.comments);
        return all;
    }

    /** The comments of the module (templateId, moduleId), or of the module commentId belongs to. */
    static JsonObject comments(EventServer server, JsonObject request) {
        int templateId = StartEndpoints.number(request, "templateId");
        int moduleId = StartEndpoints.number(request, "moduleId");
        String commentId = EventServer.text(request, "commentId");
        List<JsonObject> all = all(server);
        for (JsonObject comment : all) {
            if (commentId != null && commentId.equals(EventServer.text(comment, "commentId"))) {
                templateId = comment.get("templateId").getAsInt();
                moduleId = comment.get("moduleId").getAsInt();
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject comment : all) {
            if (comment.get("templateId").getAsInt() == templateId && comment.get("moduleId").getAsInt() == moduleId) {
                list.add(forApp(server, comment));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", 200);
        reply.addProperty("templateId", templateId);
        reply.addProperty("moduleId", moduleId);
        reply.add("comments", list);
        return reply;
    }

    /** A comment by a known profile of the event data; anyone else gets 401. */
    static JsonObject post(EventServer server, JsonObject request) {
        return add(server, request, StartEndpoints.number(request, "templateId"), StartEndpoints.number(request, "moduleId"));
    }

    /** Keeps the request's comment on the module (templateId, moduleId): 401 for a profile not in the event data, 400 for no text. */
    static JsonObject add(EventServer server, JsonObject request, int templateId, int moduleId) {
        String profileId = EventServer.text(request, "profileId");
        String text = EventServer.text(request, "comment");
        JsonObject reply = new JsonObject();
        if (server.profile(profileId) == null) {
            reply.addProperty("response", 401);
            return reply;
        }
        if (text == null || text.trim().isEmpty()) {
            reply.addProperty("response", 400);
            return reply;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", UUID.randomUUID().toString());
        comment.addProperty("templateId", templateId);
        comment.addProperty("moduleId", moduleId);
        comment.addProperty("profileId", profileId);
        comment.addProperty("comment", text.trim());
        comment.addProperty("created", EventServer.now("yyyy-MM-dd HH:mm:ss"));
        server.comments.add(comment);
        reply.addProperty("response", 200);
        reply.addProperty("commentId", comment.get("commentId").getAsString());
        return reply;
    }

    /** @return the comment with the request's commentId, null when there is none */
    static JsonObject find(EventServer server, JsonObject request) {
        for (JsonObject comment : all(server)) {
            if (comment.get("commentId").getAsString().equals(EventServer.text(request, "commentId"))) return comment;
        }
        return null;
    }

    /** Its author removes a comment: 404 when there is none, 403 for anyone else. */
    static JsonObject delete(EventServer server, JsonObject request) {
        JsonObject comment = find(server, request);
        JsonObject reply = new JsonObject();
        if (comment == null) {
            reply.addProperty("response", 404);
        } else if (!comment.get("profileId").getAsString().equals(EventServer.text(request, "profileId"))) {
            reply.addProperty("response", 403);
        } else {
            server.comments.remove(comment);
            if (server.data.has("comments")) server.data.getAsJsonArray("comments").remove(comment);
            reply.addProperty("response", 200);
        }
        return reply;
    }

    /** Keeps who reported the comment (in its "reportedBy"); 404 when there is none. */
    static JsonObject report(EventServer server, JsonObject request) {
        JsonObject comment = find(server, request);
        JsonObject reply = new JsonObject();
        if (comment == null) {
            reply.addProperty("response", 404);
            return reply;
        }
        if (!comment.has("reportedBy")) comment.add("reportedBy", new JsonArray());
        comment.getAsJsonArray("reportedBy").add(EventServer.text(request, "profileId"));
        reply.addProperty("response", 200);
        return reply;
    }

    /** The comment as the app reads it (Comment.fromJson), with its author from the profiles. */
    static JsonObject forApp(EventServer server, JsonObject comment) {
        String profileId = EventServer.text(comment, "profileId");
        JsonObject profile = server.profile(profileId);
        String publicId = profile == null ? null : EventServer.text(profile, "publicProfileId");
        String image = profile == null ? null : EventServer.text(profile, "image");
        JsonObject out = new JsonObject();
        out.add("commentId", comment.get("commentId"));
        out.addProperty("publicProfileId", publicId != null ? publicId : profileId);
        out.addProperty("displayName", profile == null ? "" : (EventServer.text(profile, "firstName") + " " + EventServer.text(profile, "lastName")).trim());
        out.addProperty("displayImage", image != null ? image : "");
        out.addProperty("flags", 0);
        out.addProperty("mediaType", 0);
        out.addProperty("mediaLocation", comment.has("mediaLocation") ? comment.get("mediaLocation").getAsString() : "");
        out.add("created", comment.get("created"));
        out.add("comment", comment.get("comment"));
        return out;
    }
}
