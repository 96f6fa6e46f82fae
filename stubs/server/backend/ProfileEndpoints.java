/* Backend stand-in: paid contact details of a profile, the lists of users related to the account, and gifts. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileEndpoints {

    static void register(BackendServer server) {
        server.on("/v1/ta/viewContactInfo", call -> reveal(call, "viewContactInfoCost", "qq", "weixin"));
        server.on("/v1/ta/viewPhoneInfo", call -> reveal(call, "viewPhoneInfoCost", "phone"));
        server.on("/v1/user/getRelatedUserList", ProfileEndpoints::relatedUsers);
        server.on("/v1/user/getGiftData", ProfileEndpoints::gifts);
    }

    /**
     * The user's hidden fields, for the user's price in diamonds, taken from the account (once: a paid view is kept
     * in "contactViews" under the price's name). Without enough diamonds the answer is an error, and nothing shows.
     */
    static Object reveal(BackendServer.Call call, String price, String... fields) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject user = Users.named(call);
        int me = Users.num(account, "id");
        int id = Users.num(user, "id");
        boolean paid = false;
        for (JsonElement element : call.state.array("contactViews")) {
            JsonObject view = element.getAsJsonObject();
            paid |= Users.num(view, "from") == me && Users.num(view, "to") == id && price.equals(Users.str(view, "kind"));
        }
        if (!paid) {
            int cost = Users.num(user, price);
            int diamonds = Users.num(account, "diamondNum");
            if (diamonds < cost) {
                throw new BackendServer.ApiError("1001", "钻石不足，请先充值");
            }
            account.addProperty("diamondNum", diamonds - cost);
            JsonObject view = new JsonObject();
            view.addProperty("from", me);
            view.addProperty("to", id);
            view.addProperty("kind", price);
            call.state.array("contactViews").add(view);
        }
        JsonObject answer = new JsonObject();
        for (String field : fields) {
            answer.addProperty(field, Users.str(user, field));
        }
        return answer;
    }

    /**
     * A page of the users related to the account (RelatedUserInfo), latest first. Type 1: whom I like; 2: who likes
     * me; 3: whom I viewed; 4: who viewed me; 6: who greeted me. "like" says whether the account likes the user,
     * "likeBothway" whether the two like each other.
     */
    static Object relatedUsers(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int me = Users.num(account, "id");
        int type = call.intParam("type", 0);
        String section = type == 1 || type == 2 ? "likes" : type == 3 || type == 4 ? "views" : type == 6 ? "greets" : null;
        if (section == null) {
            throw new BackendServer.ApiError("400", "参数错误");
        }
        boolean mine = type == 1 || type == 3;
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : call.state.array(section)) {
            JsonObject record = element.getAsJsonObject();
            if (Users.num(record, mine ? "from" : "to") == me) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Users.str(b, "time").compareTo(Users.str(a, "time")));
        JsonArray page = new JsonArray();
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * TaEndpoints.PAGE_SIZE;
        for (int i = from; i < records.size() && i < from + TaEndpoints.PAGE_SIZE; i++) {
            int id = Users.num(records.get(i), mine ? "to" : "from");
            JsonObject user = call.state.find("users", "id", String.valueOf(id));
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "yunxinAccid", "name", "avatar", "shortDesc"}) {
                row.add(field, user.get(field));
            }
            boolean like = Users.record(call.state, "likes", me, id) != null;
            row.addProperty("like", like);
            row.addProperty("likeBothway", like && Users.record(call.state, "likes", id, me) != null);
            page.add(row);
        }
        return page;
    }

    /** A page of the gifts the user "taId" (else the account) received ("receive") or gave. */
    static Object gifts(BackendServer.Call call) throws BackendServer.ApiError {
        int id = call.param("taId").isEmpty() ? Users.num(call.account(), "id") : call.intParam("taId", 0);
        String side = "receive".equals(call.param("actionType")) ? "to" : "from";
        JsonArray page = new JsonArray();
        int skip = (Math.max(call.intParam("page", 1), 1) - 1) * TaEndpoints.PAGE_SIZE;
        for (JsonElement element : call.state.array("gifts")) {
            if (Users.num(element.getAsJsonObject(), side) == id && skip-- <= 0 && page.size() < TaEndpoints.PAGE_SIZE) {
                page.add(element);
            }
        }
        return page;
    }
}
