/* Backend stand-in: the first-login greeting list, the one-key voice call and the short-video list. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FirstUiEndpoints {
    static final int GREET_LIST_SIZE = 6;

    static void register(BackendServer server) {
        server.on("/v1/ta/getGreetList", FirstUiEndpoints::greetList);
        server.on("/v1/voiceChat/submitYijian", FirstUiEndpoints::submitYijian);
        server.on("/v1/ta/getVideoList", FirstUiEndpoints::videoList);
    }

    /** Users of the other sex than the account. */
    static List<JsonObject> others(BackendServer.Call call, JsonObject account) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : call.state.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (account == null || Users.num(user, "sex") != Users.num(account, "sex")) {
                users.add(user);
            }
        }
        return users;
    }

    /** Up to GREET_LIST_SIZE users of the other sex whom the account has not greeted yet (GreetListInfo: id, avatar). */
    static Object greetList(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int me = Users.num(account, "id");
        JsonArray list = new JsonArray();
        for (JsonObject user : others(call, account)) {
            if (list.size() < GREET_LIST_SIZE && Users.record(call.state, "greets", me, Users.num(user, "id")) == null) {
                list.add(Users.card(user));
            }
        }
        return list;
    }

    /**
     * The one-key call: asks every user of the other sex who takes voice calls (voiceChatCost set) at once; the asks are
     * kept in "callAsks" ({from, to, time}). Answers OneKeyVoiceChatInfo: sendedCount, spaceTime (seconds to wait).
     */
    static Object submitYijian(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int sent = 0;
        for (JsonObject user : others(call, account)) {
            if (Users.num(user, "voiceChatCost") > 0) {
                JsonObject ask = new JsonObject();
                ask.add("from", account.get("id"));
                ask.add("to", user.get("id"));
                ask.addProperty("time", Users.now());
                call.state.array("callAsks").add(ask);
                sent++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sendedCount", sent);
        answer.addProperty("spaceTime", 30);
        return answer;
    }

    /** The videos of users of the other sex, shuffled by "randomNum", a page of TaEndpoints.PAGE_SIZE (VideoInfoBean). */
    static Object videoList(BackendServer.Call call) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject user : others(call, call.state.accountByToken(call.token))) {
            if (!user.has("videos")) {
                continue;
            }
            for (JsonElement element : user.getAsJsonArray("videos")) {
                JsonObject video = new JsonObject();
                for (String field : new String[]{"id", "name", "sex", "age", "avatar"}) {
                    video.add(field, user.get(field));
                }
                video.add("videoUrl", element.getAsJsonObject().get("url"));
                video.add("firstFrameUrl", element.getAsJsonObject().get("firstFrameUrl"));
                videos.add(video);
            }
        }
        Collections.shuffle(videos, new Random(call.param("randomNum").hashCode()));
        JsonArray page = new JsonArray();
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * TaEndpoints.PAGE_SIZE;
        for (int i = from; i < videos.size() && i < from + TaEndpoints.PAGE_SIZE; i++) {
            page.add(videos.get(i));
        }
        return page;
    }
}
