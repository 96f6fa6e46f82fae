/* Backend stand-in: what the start, the main screen and the settings send (word list, IM data, app status, phone, account, switches). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

public class StartEndpoints {
    static void register(BackendServer server) {
        server.on("/v1/init/getBadWordData", call -> call.state.array("badWords"));
        server.on("/v1/im/getUserSpecialData", StartEndpoints::userSpecialData);
        server.on("/v1/im/sendErrorData", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("scene", call.param("scene"));
            report.addProperty("useParamas", call.param("useParamas"));
            report.addProperty("error", call.param("error"));
            call.state.array("errorReports").add(report);
            return null;
        });
        server.on("/v1/user/syncAppStatus", call -> {
            call.account().addProperty("appStatus", call.intParam("status", 1));
            call.account().addProperty("appStatusTime", Users.now());
            return null;
        });
        server.on("/v1/user/bindPhone", StartEndpoints::bindPhone);
        server.on("/v1/user/deleteSelf", StartEndpoints::deleteSelf);
        // The switches are the message helper's (OwnProfileEndpoints), which /v1/messageHelper/getSwitchData reads back.
        server.on("/v1/user/changeMessageHelperStatus", call -> {
            String[] fields = {"onlineMessageHelper", "offlineMessageHelper", "receiveMessage"};
            int type = call.intParam("type", 0);
            if (type < 1 || type > 3) {
                throw new BackendServer.ApiError("400", "参数错误");
            }
            ((JsonObject) OwnProfileEndpoints.switchData(call)).addProperty(fields[type - 1], call.param("status"));
            return null;
        });
        server.on("/v1/user/locationRoam", call -> {
            ((JsonObject) OwnProfileEndpoints.switchData(call)).addProperty("locationRoam", call.param("status"));
            return null;
        });
    }

    /** For each IM account of the list that belongs to a user: whether that user is VIP, and the name and avatar. */
    static Object userSpecialData(BackendServer.Call call) throws BackendServer.ApiError {
        call.account();
        JsonArray answer = new JsonArray();
        for (String accid : call.param("yunxinAccids").split(",")) {
            JsonObject user = call.state.find("users", "yunxinAccid", accid);
            if (user != null) {
                JsonObject item = new JsonObject();
                item.addProperty("yunxinAccid", accid);
                item.addProperty("name", Users.str(user, "name"));
                item.addProperty("avatar", Users.str(user, "avatar"));
                item.addProperty("isVip", Users.num(user, "isVip"));
                answer.add(item);
            }
        }
        return answer;
    }

    /** Checks the phone's code (sent by /v1/login/sendPhoneCode) and puts the phone on the account. */
    static Object bindPhone(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        String phone = call.param("phone");
        JsonElement code = call.state.object("phoneCodes").get(phone);
        if (code == null || !code.getAsString().equals(call.param("code"))) {
            throw new BackendServer.ApiError("400", "验证码错误");
        }
        JsonObject owner = call.state.find("users", "phone", phone);
        if (owner != null && owner != account) {
            throw new BackendServer.ApiError("400", "该手机号已被绑定");
        }
        call.state.object("phoneCodes").remove(phone);
        account.addProperty("phone", phone);
        return null;
    }

    /** Removes the account from the users and ends all its logins. */
    static Object deleteSelf(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        call.state.array("users").remove(account);
        Iterator<Map.Entry<String, JsonObject>> logins = call.state.accounts.entrySet().iterator();
        while (logins.hasNext()) {
            if (logins.next().getValue() == account) {
                logins.remove();
            }
        }
        return null;
    }
}
