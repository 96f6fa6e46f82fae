/*
 * Backend stand-in: the message helper (switches, preset and own greeting texts, private photos, voice and video,
 * the fused reply list), real-person verification and complaints.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OwnProfileEndpoints {

    static void register(BackendServer server) {
        server.on("/v1/user/submitRealTaAuth", OwnProfileEndpoints::submitRealTaAuth);
        server.on("/v1/ta/complain", OwnProfileEndpoints::complain);
        server.on("/v1/messageHelper/getSwitchData", OwnProfileEndpoints::switchData);
        server.on("/v1/messageHelper/changeGroupSenderStatus", OwnProfileEndpoints::changeSenderStatus);
        server.on("/v1/messageHelper/getDefaultList", OwnProfileEndpoints::defaultList);
        server.on("/v1/messageHelper/getSelfEditedData", OwnProfileEndpoints::selfEdited);
        server.on("/v1/messageHelper/submit", OwnProfileEndpoints::submitEdited);
        server.on("/v1/messageHelper/getSelfEditedDataNew", OwnProfileEndpoints::fusionList);
        server.on("/v1/messageHelper/submitNew", OwnProfileEndpoints::submitFusion);
    }

    /**
     * Keeps the request in "realAuths": the video alone, or with the ID number and its photos; the account waits for
     * review (realTaAuth 2).
     */
    static Object submitRealTaAuth(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        if (call.param("videoUrl").isEmpty()) {
            throw new BackendServer.ApiError("400", "认证资料不全");
        }
        JsonObject auth = new JsonObject();
        auth.add("userId", account.get("id"));
        for (String field : new String[]{"icNo", "icFrontHandPhotoUrl", "icBackHandPhotoUrl", "videoUrl"}) {
            auth.addProperty(field, call.param(field));
        }
        call.state.array("realAuths").add(auth);
        account.addProperty("realTaAuth", 2);
        return null;
    }

    /** Keeps the complaint (with its pictures pics[0..]) in "complaints". */
    static Object complain(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        if (call.state.find("users", "yunxinAccid", call.param("yunxinAccid")) == null) {
            throw new BackendServer.ApiError("404", "用户不存在");
        }
        JsonObject complaint = new JsonObject();
        complaint.add("from", account.get("yunxinAccid"));
        complaint.addProperty("yunxinAccid", call.param("yunxinAccid"));
        complaint.addProperty("text", call.param("text"));
        JsonArray pics = new JsonArray();
        for (int i = 0; !call.param("pics[" + i + "]").isEmpty(); i++) {
            pics.add(call.param("pics[" + i + "]"));
        }
        complaint.add("pics", pics);
        call.state.array("complaints").add(complaint);
        return null;
    }

    /** The account's message helper, made from the seed's defaults on first use. */
    private static JsonObject helper(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        if (!account.has("messageHelper")) {
            JsonObject helper = new JsonObject();
            helper.add("switches", call.state.object("messageHelper").getAsJsonObject("switches").deepCopy());
            helper.add("edited", new JsonObject());
            helper.add("fusion", new JsonArray());
            account.add("messageHelper", helper);
        }
        return account.getAsJsonObject("messageHelper");
    }

    static Object switchData(BackendServer.Call call) throws BackendServer.ApiError {
        return helper(call).get("switches");
    }

    /** Sets <type>Sender to status and, when given, <type>SenderSource to sourceFrom. */
    static Object changeSenderStatus(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject switches = helper(call).getAsJsonObject("switches");
        String key = call.param("type") + "Sender";
        if (!switches.has(key) || !call.param("status").matches("[01]")) {
            throw new BackendServer.ApiError("400", "参数错误");
        }
        switches.addProperty(key, call.param("status"));
        if (!call.param("sourceFrom").isEmpty()) {
            switches.addProperty(key + "Source", call.param("sourceFrom"));
        }
        return null;
    }

    static Object defaultList(BackendServer.Call call) {
        JsonElement list = call.state.object("messageHelper").getAsJsonObject("defaults").get(call.param("type"));
        return list == null ? new JsonArray() : list;
    }

    static Object selfEdited(BackendServer.Call call) throws BackendServer.ApiError {
        JsonElement list = helper(call).getAsJsonObject("edited").get(call.param("type"));
        return list == null ? new JsonArray() : list;
    }

    /** Replaces the account's own list of the type; empty content clears it. */
    static Object submitEdited(BackendServer.Call call) throws BackendServer.ApiError {
        String type = call.param("type");
        if (!type.matches("text|autoReply|image|audio|video")) {
            throw new BackendServer.ApiError("400", "参数错误");
        }
        String content = call.param("content");
        helper(call).getAsJsonObject("edited").add(type, content.isEmpty() ? new JsonArray() : parse(content).getAsJsonArray());
        return null;
    }

    static Object fusionList(BackendServer.Call call) throws BackendServer.ApiError {
        return helper(call).get("fusion");
    }

    static Object submitFusion(BackendServer.Call call) throws BackendServer.ApiError {
        helper(call).add("fusion", parse(call.param("content")).getAsJsonArray());
        return null;
    }

    private static JsonElement parse(String json) throws BackendServer.ApiError {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonNull()) {
                throw new BackendServer.ApiError("400", "参数错误");
            }
            return element;
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError("400", "参数错误");
        }
    }
}
