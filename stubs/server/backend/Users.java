/* Backend stand-in: reading users and the records (greets, likes, views) kept between them. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class Users {
    private static final String[] CARD = {"id", "yunxinAccid", "name", "sex", "age", "height", "avatar", "coverPic", "shortDesc",
            "geoDesc", "constellation", "city", "createdTime", "photos", "tags", "appStatus"};

    static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int num(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user the request names by "id" or, failing that, by "yunxinAccid". */
    static JsonObject named(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject user = call.param("id").isEmpty() ? call.state.find("users", "yunxinAccid", call.param("yunxinAccid"))
                : call.state.find("users", "id", call.param("id"));
        if (user == null) {
            throw new BackendServer.ApiError("404", "用户不存在");
        }
        return user;
    }

    /** A user as the list cells (PersonListInfo) read one. */
    static JsonObject card(JsonObject user) {
        JsonObject card = new JsonObject();
        for (String field : CARD) {
            if (user.has(field)) {
                card.add(field, user.get(field));
            }
        }
        return card;
    }

    /** The records of a section (each {from, to, time}) whose field is the user id. */
    static int count(State state, String section, String field, int id) {
        int count = 0;
        for (JsonElement element : state.array(section)) {
            if (element.getAsJsonObject().get(field).getAsInt() == id) {
                count++;
            }
        }
        return count;
    }

    static JsonObject record(State state, String section, int from, int to) {
        for (JsonElement element : state.array(section)) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("from").getAsInt() == from && record.get("to").getAsInt() == to) {
                return record;
            }
        }
        return null;
    }

    /** Adds the record from -> to, or renews its time when it is there. */
    static void keep(State state, String section, int from, int to) {
        JsonObject record = record(state, section, from, to);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("from", from);
            record.addProperty("to", to);
            state.array(section).add(record);
        }
        record.addProperty("time", now());
    }

    static void drop(State state, String section, int from, int to) {
        for (Iterator<JsonElement> it = state.array(section).iterator(); it.hasNext(); ) {
            JsonObject record = it.next().getAsJsonObject();
            if (record.get("from").getAsInt() == from && record.get("to").getAsInt() == to) {
                it.remove();
            }
        }
    }
}
