/* Backend stand-in: dates (meetings) published, listed by page and joined. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DateEndpoints {
    static void register(BackendServer server) {
        server.on("/v1/meeting/getList", DateEndpoints::list);
        server.on("/v1/meeting/join", DateEndpoints::join);
        server.on("/v1/meeting/submit", call -> submit(call, server.baseUrl()));
    }

    /**
     * Newest first, a page of TaEndpoints.PAGE_SIZE. "taId" -1 gives the account's own dates, another id that
     * user's, none all of them.
     */
    static Object list(BackendServer.Call call) throws BackendServer.ApiError {
        String taId = call.param("taId");
        if (taId.equals("-1")) {
            taId = Users.str(call.account(), "id");
        }
        List<JsonElement> dates = new ArrayList<>();
        for (JsonElement element : call.state.array("dates")) {
            if (taId.isEmpty() || taId.equals(Users.str(element.getAsJsonObject(), "uid"))) {
                dates.add(element);
            }
        }
        Collections.reverse(dates);
        JsonArray page = new JsonArray();
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * TaEndpoints.PAGE_SIZE;
        for (int i = from; i < dates.size() && i < from + TaEndpoints.PAGE_SIZE; i++) {
            page.add(dates.get(i));
        }
        return page;
    }

    /** Keeps the account's joining of the date named by "id"; the first time, the date's joinNum goes up. */
    static Object join(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject date = call.state.find("dates", "id", call.param("id"));
        if (date == null) {
            throw new BackendServer.ApiError("404", "约会不存在");
        }
        int me = Users.num(account, "id");
        if (Users.record(call.state, "dateJoins", me, Users.num(date, "id")) == null) {
            date.addProperty("joinNum", Users.num(date, "joinNum") + 1);
        }
        Users.keep(call.state, "dateJoins", me, Users.num(date, "id"));
        return null;
    }

    /** Keeps the account's new date; photos (a JSON array of stored paths) are handed out as this server's URLs. */
    static Object submit(BackendServer.Call call, String baseUrl) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int id = 0;
        for (JsonElement element : call.state.array("dates")) {
            id = Math.max(id, Users.num(element.getAsJsonObject(), "id"));
        }
        JsonObject date = new JsonObject();
        date.addProperty("id", id + 1);
        date.add("uid", account.get("id"));
        for (String field : new String[]{"yunxinAccid", "avatar", "age", "sex"}) {
            date.add(field, account.get(field));
        }
        date.add("uname", account.get("name"));
        date.addProperty("type", call.intParam("type", 1));
        date.addProperty("payType", call.intParam("payType", 1));
        for (String field : new String[]{"content", "meetingTime", "province", "city", "location", "lat", "long"}) {
            date.addProperty(field, call.param(field));
        }
        JsonArray photos = new JsonArray();
        for (JsonElement photo : new JsonParser().parse(call.param("photos").isEmpty() ? "[]" : call.param("photos")).getAsJsonArray()) {
            photos.add(baseUrl + photo.getAsString());
        }
        date.add("photos", photos);
        date.addProperty("joinNum", 0);
        call.state.array("dates").add(date);
        return null;
    }
}
