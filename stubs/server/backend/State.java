/*
 * The backend stand-in's in-memory state, seeded from seed.json beside it: the seed's sections as
 * JSON, and the accounts that logins make, found by their token.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class State {
    /** The seed's sections, changed in place as requests change them. */
    public final JsonObject data;
    /** Accounts by token. */
    public final Map<String, JsonObject> accounts = new HashMap<>();

    State(JsonObject data) {
        this.data = data;
    }

    static State fromSeed() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject object(String section) {
        return data.getAsJsonObject(section);
    }

    public JsonArray array(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    public JsonObject accountByToken(String token) {
        return token == null ? null : accounts.get(token);
    }

    /** The element of a section whose field has the given value, or null. */
    public JsonObject find(String section, String field, String value) {
        for (JsonElement element : array(section)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
