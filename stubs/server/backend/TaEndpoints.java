/* Backend stand-in: the user lists, another user's profile, greetings and likes. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TaEndpoints {
    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("/v1/ta/getRecList", TaEndpoints::recList);
        server.on("/v1/ta/detail", TaEndpoints::detail);
        server.on("/v1/ta/greet", TaEndpoints::greet);
        server.on("/v1/ta/like", TaEndpoints::like);
    }

    /**
     * Users of the other sex than the account (all when nobody is logged in), a page of PAGE_SIZE. Type 2 (nearby)
     * keeps the order of distance; the others are shuffled by "randomNum", so the pages of one list don't overlap.
     * Type 5 keeps the "girlType" asked for ("0" = all). A user the account greeted comes selected. The recommended
     * list (type 1) ends with the seed's ad rows (dataType "1").
     */
    static Object recList(BackendServer.Call call) {
        JsonObject account = call.state.accountByToken(call.token);
        int me = account == null ? 0 : Users.num(account, "id");
        String girlType = call.param("girlType");
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : call.state.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (Users.num(user, "id") == me || account != null && Users.num(user, "sex") == Users.num(account, "sex")) {
                continue;
            }
            if (call.intParam("type", 1) == 5 && !girlType.isEmpty() && !"0".equals(girlType)
                    && !girlType.equals(Users.str(user, "girlType"))) {
                continue;
            }
            users.add(user);
        }
        if (call.intParam("type", 1) != 2) {
            Collections.shuffle(users, new Random(call.param("randomNum").hashCode()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : users) {
            JsonObject card = Users.card(user);
            card.addProperty("dataType", "0");
            card.addProperty("colorType", Users.num(user, "appStatus") == 2 ? "green" : "");
            card.addProperty("selected", Users.record(call.state, "greets", me, Users.num(user, "id")) != null);
            rows.add(card);
        }
        if (call.intParam("type", 1) == 1) {
            for (JsonElement ad : call.state.array("ads")) {
                rows.add(ad.getAsJsonObject());
            }
        }
        return page(call, rows);
    }

    /** The asked "page" of PAGE_SIZE rows; pages past the end start again from the first, as a recommender never runs out. */
    static JsonArray page(BackendServer.Call call, List<JsonObject> rows) {
        JsonArray page = new JsonArray();
        int pages = Math.max((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE, 1);
        int from = (Math.max(call.intParam("page", 1), 1) - 1) % pages * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /**
     * A user's profile (TaDetailInfo): contact details masked when the user hides them, whether the account
     * likes the user, the counts of likes and views, and a few users alike. The account's view is kept.
     */
    static Object detail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = Users.named(call);
        JsonObject account = call.state.accountByToken(call.token);
        int id = Users.num(user, "id");
        if (account != null && Users.num(account, "id") != id) {
            Users.keep(call.state, "views", Users.num(account, "id"), id);
        }
        JsonObject answer = user.deepCopy();
        answer.remove("yunxinToken");
        for (String field : new String[]{"qq", "weixin", "phone"}) {
            String flag = field.equals("phone") ? "hiddenPhoneInfo" : "hiddenContactInfo";
            if (!user.has(flag) || user.get(flag).getAsBoolean()) {
                answer.addProperty(field, mask(Users.str(user, field)));
            }
        }
        answer.addProperty("isLike", account != null && Users.record(call.state, "likes", Users.num(account, "id"), id) != null);
        answer.addProperty("likedNum", Users.count(call.state, "likes", "to", id));
        answer.addProperty("viewedNum", Users.count(call.state, "views", "to", id));
        JsonArray related = new JsonArray();
        for (JsonElement element : call.state.array("users")) {
            JsonObject other = element.getAsJsonObject();
            if (related.size() < 3 && Users.num(other, "id") != id && Users.num(other, "sex") == Users.num(user, "sex")) {
                related.add(Users.card(other));
            }
        }
        answer.add("relatedUsers", related);
        return answer;
    }

    /** "13800000001" -> "138****01"; the screens show it and offer to pay for the whole. */
    static String mask(String value) {
        return value.length() < 6 ? value.replaceAll(".", "*") : value.substring(0, 3) + "****" + value.substring(value.length() - 2);
    }

    /** Keeps the account's greeting to the user named by "id" (greeting again renews its time). */
    static Object greet(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject user = Users.named(call);
        Users.keep(call.state, "greets", Users.num(account, "id"), Users.num(user, "id"));
        return null;
    }

    /** Status 1 keeps the account's like of the user named by "id", 2 takes it back. */
    static Object like(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject user = Users.named(call);
        int status = call.intParam("status", 0);
        if (status == 1) {
            Users.keep(call.state, "likes", Users.num(account, "id"), Users.num(user, "id"));
        } else if (status == 2) {
            Users.drop(call.state, "likes", Users.num(account, "id"), Users.num(user, "id"));
        } else {
            throw new BackendServer.ApiError("400", "参数错误");
        }
        return null;
    }
}
