/*
 * Backend stand-in: the sixth UI's tabs. Posts (动态) published and read back in the discovery feed, the first-login
 * greet list, the short-video grid, the voice-chat list's right to see it, and the one-key call.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SixthEndpoints {

    static void register(BackendServer server) {
        server.on("/v1/action/submit", call -> submitAction(server, call));
        server.on("/v1/ta/getGreetList", SixthEndpoints::greetList);
        server.on("/v1/ta/getVideoList", SixthEndpoints::videoList);
        server.on("/v1/voiceChat/submitYijian", SixthEndpoints::submitYijian);
        // The lists of /v1/ta/getRecList that the sixth UI reads differently: the voice-chat list (type 3) and the
        // discovery feed (type 2 with styleNo 1); the others stay TaEndpoints'.
        server.on("/v1/ta/getRecList", call -> {
            if (call.intParam("type", 1) == 3) {
                return voiceChatList(call);
            }
            if (call.intParam("type", 1) == 2 && "1".equals(call.param("styleNo"))) {
                return feed(call);
            }
            return TaEndpoints.recList(call);
        });
    }

    /** The users of the other sex than the account (all when nobody is logged in), the account left out. */
    static List<JsonObject> others(BackendServer.Call call) {
        JsonObject account = call.state.accountByToken(call.token);
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : call.state.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (account == null || Users.num(user, "sex") != Users.num(account, "sex")) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Keeps a post ("actions"): type "image" with imageVideoJson a JSON array of stored paths, or "video" with
     * {url, firstFrameUrl}; every file must have been uploaded, and the title must not be empty.
     */
    static Object submitAction(BackendServer server, BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        if (call.param("title").isEmpty()) {
            throw new BackendServer.ApiError("400", "标题为空,请填写标题内容");
        }
        JsonArray photos = new JsonArray();
        JsonObject action = new JsonObject();
        List<String> files = new ArrayList<>();
        try {
            JsonElement media = new JsonParser().parse(call.param("imageVideoJson"));
            if ("image".equals(call.param("type"))) {
                photos = media.getAsJsonArray();
            } else if ("video".equals(call.param("type"))) {
                action.add("video", media.getAsJsonObject());
                photos.add(media.getAsJsonObject().get("firstFrameUrl"));
                files.add(media.getAsJsonObject().get("url").getAsString());
            }
            for (JsonElement path : photos) {
                files.add(path.getAsString());
            }
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError("400", "请先上传照片或视频");
        }
        if (files.isEmpty()) {
            throw new BackendServer.ApiError("400", "请先上传照片或视频");
        }
        synchronized (server.uploads.files) {
            if (!server.uploads.files.keySet().containsAll(files)) {
                throw new BackendServer.ApiError("400", "文件未上传");
            }
        }
        action.addProperty("id", call.state.array("actions").size() + 1);
        action.add("uid", account.get("id"));
        action.addProperty("type", call.param("type"));
        action.addProperty("title", call.param("title"));
        action.add("photos", photos);
        action.addProperty("createdTime", Users.now());
        call.state.array("actions").add(action);
        return null;
    }

    /**
     * The discovery feed: the posts of the users of the other sex and of the account itself, newest first, each as
     * its author's card with the title and photos of the post; then the users of the other sex with their own
     * signature and photos.
     */
    static Object feed(BackendServer.Call call) {
        JsonObject account = call.state.accountByToken(call.token);
        List<JsonObject> others = others(call);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : call.state.array("actions")) {
            JsonObject action = element.getAsJsonObject();
            JsonObject author = call.state.find("users", "id", Users.str(action, "uid"));
            if (author == null || !others.contains(author) && author != account) {
                continue;
            }
            JsonObject card = Users.card(author);
            card.addProperty("dataType", "0");
            card.add("shortDesc", action.get("title"));
            card.add("photos", action.get("photos"));
            card.add("createdTime", action.get("createdTime"));
            items.add(0, card);
        }
        for (JsonObject user : others) {
            if (user != account) {
                JsonObject card = Users.card(user);
                card.addProperty("dataType", "0");
                items.add(card);
            }
        }
        return TaEndpoints.page(call, items);
    }

    /** Users of the other sex whom the account has not greeted, up to nine, for the first-login greet offer. */
    static Object greetList(BackendServer.Call call) throws BackendServer.ApiError {
        int me = Users.num(call.account(), "id");
        JsonArray list = new JsonArray();
        for (JsonObject user : others(call)) {
            if (list.size() < 9 && Users.record(call.state, "greets", me, Users.num(user, "id")) == null) {
                list.add(Users.card(user));
            }
        }
        return list;
    }

    /** The videos of the users of the other sex (VideoInfoBean), shuffled by randomNum, a page at a time. */
    static Object videoList(BackendServer.Call call) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject user : others(call)) {
            if (!user.has("videos")) {
                continue;
            }
            for (JsonElement element : user.getAsJsonArray("videos")) {
                JsonObject video = new JsonObject();
                video.add("name", user.get("name"));
                video.add("sex", user.get("sex"));
                video.add("age", user.get("age"));
                video.add("avatar", user.get("avatar"));
                video.add("firstFrameUrl", element.getAsJsonObject().get("firstFrameUrl"));
                video.add("videoUrl", element.getAsJsonObject().get("url"));
                videos.add(video);
            }
        }
        Collections.shuffle(videos, new Random(call.param("randomNum").hashCode()));
        return TaEndpoints.page(call, videos);
    }

    /**
     * The voice-chat list. A woman answers calls only once her application is approved (voiceChatRight 1): before
     * that the list answers -201 (apply) or, while it is under review (2), -202.
     */
    static Object voiceChatList(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        if (Users.num(account, "sex") == 1 && Users.num(account, "voiceChatRight") != 1) {
            if (Users.num(account, "voiceChatRight") == 2) {
                throw new BackendServer.ApiError("-202", "正在审核");
            }
            throw new BackendServer.ApiError("-201", "请先申请语音聊天");
        }
        return TaEndpoints.recList(call);
    }

    /**
     * One-key call: the call goes out to the users of the other sex who are online (appStatus 1); it is kept
     * ("yijianCalls") and the number reached is answered, with the 30 seconds the app waits for a call back.
     */
    static Object submitYijian(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int sent = 0;
        for (JsonObject user : others(call)) {
            if (Users.num(user, "appStatus") == 1) {
                sent++;
            }
        }
        JsonObject record = new JsonObject();
        record.add("from", account.get("id"));
        record.addProperty("sendedCount", sent);
        record.addProperty("time", Users.now());
        call.state.array("yijianCalls").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("sendedCount", sent);
        answer.addProperty("spaceTime", 30);
        return answer;
    }
}
