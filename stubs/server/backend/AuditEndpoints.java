/* Backend stand-in: the tribes and their posts (the audit-mode screens). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AuditEndpoints {
    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("/v1/tribe/getTribeListNew", call -> call.state.array("tribes"));
        server.on("/v1/tribe/getActionListNew", AuditEndpoints::posts);
        server.on("/v1/ta/getActionList", AuditEndpoints::posts);
        server.on("/v1/tribe/submitAction", AuditEndpoints::submit);
    }

    /** A page of posts, newest first; only the tribe's when a tribeId is given. */
    static Object posts(BackendServer.Call call) {
        JsonArray posts = call.state.array("posts");
        String tribeId = call.param("tribeId");
        int skip = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            JsonObject post = posts.get(i).getAsJsonObject();
            if (!tribeId.isEmpty() && !tribeId.equals(post.get("tribeId").getAsString())) {
                continue;
            }
            if (skip-- <= 0) {
                page.add(post);
            }
        }
        return page;
    }

    /** Keeps the account's post: title and photos (a JSON array of stored paths), in the tribe when one is given. */
    static Object submit(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonArray posts = call.state.array("posts");
        int id = 0;
        for (JsonElement post : posts) {
            id = Math.max(id, post.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id + 1);
        post.addProperty("tribeId", call.intParam("tribeId", 0));
        post.add("uid", account.get("id"));
        post.add("uname", account.get("name"));
        post.add("avatar", account.get("avatar"));
        post.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        post.addProperty("title", call.param("title"));
        String photos = call.param("photos");
        post.add("photos", photos.isEmpty() ? new JsonArray() : new JsonParser().parse(photos).getAsJsonArray());
        post.addProperty("zanNum", 0);
        post.add("zanNames", new JsonArray());
        post.add("comments", new JsonArray());
        posts.add(post);
        return post;
    }
}
