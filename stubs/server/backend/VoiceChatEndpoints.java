/* Backend stand-in: applying for voice chat with a video, and the account's voice-call history. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class VoiceChatEndpoints {
    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("/v1/voiceChat/apply", call -> apply(server, call));
        server.on("/v1/voiceChat/getHistoryList", VoiceChatEndpoints::historyList);
    }

    /**
     * Keeps the videos (a JSON array of {url, firstFrameUrl, ...}) on the account as "voiceChatVideos" and puts the
     * application under review (voiceChatRight 2, which the mine pages read); each file must have been uploaded.
     */
    static Object apply(BackendServer server, BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonArray videos;
        try {
            videos = new JsonParser().parse(call.param("video")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError("400", "请先上传视频");
        }
        if (videos.size() == 0) {
            throw new BackendServer.ApiError("400", "请先上传视频");
        }
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            synchronized (server.uploads.files) {
                if (!server.uploads.files.containsKey(Users.str(video, "url"))
                        || !server.uploads.files.containsKey(Users.str(video, "firstFrameUrl"))) {
                    throw new BackendServer.ApiError("400", "视频未上传");
                }
            }
        }
        account.add("voiceChatVideos", videos);
        account.addProperty("voiceChatRight", 2);
        return null;
    }

    /**
     * The calls (section "voiceChats": {from, to, startTime, duration seconds, costDiamond}) the account made or took,
     * newest first, PAGE_SIZE a page, as ChatRecordInfo: the other user, type 1 outgoing / 2 incoming.
     */
    static Object historyList(BackendServer.Call call) throws BackendServer.ApiError {
        int me = call.account().get("id").getAsInt();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : call.state.array("voiceChats")) {
            JsonObject chat = element.getAsJsonObject();
            if (Users.num(chat, "from") == me || Users.num(chat, "to") == me) {
                mine.add(0, chat);
            }
        }
        JsonArray page = new JsonArray();
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, mine.size()); i++) {
            JsonObject chat = mine.get(i);
            boolean outgoing = Users.num(chat, "from") == me;
            JsonObject other = call.state.find("users", "id", Users.str(chat, outgoing ? "to" : "from"));
            if (other == null) {
                continue;
            }
            int seconds = Users.num(chat, "duration");
            JsonObject record = new JsonObject();
            record.add("uid", other.get("id"));
            record.add("yunxinAccid", other.get("yunxinAccid"));
            record.add("name", other.get("name"));
            record.add("sex", other.get("sex"));
            record.add("avatar", other.get("avatar"));
            record.addProperty("lastTimeDesc", String.format("%02d:%02d", seconds / 60, seconds % 60));
            record.add("startTime", chat.get("startTime"));
            record.add("costDiamond", chat.get("costDiamond"));
            record.addProperty("type", outgoing ? 1 : 2);
            page.add(record);
        }
        return page;
    }
}
