/* Backend stand-in: the anchor screens' one-key text and image greetings and their chat notices. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class SeventhEndpoints {
    static final int PAGE_SIZE = 10;
    /** Seconds before the account may send the next one-key greeting of the same kind. */
    static final int SPACE_TIME = 60;

    static void register(BackendServer server) {
        server.on("/v1/textChat/submitYijian", call -> oneKey(server, call, false));
        server.on("/v1/textChat/imageYijian", call -> oneKey(server, call, true));
        server.on("/v1/voiceChat/getNoticeList", SeventhEndpoints::noticeList);
    }

    /**
     * Keeps the account's greeting (section "oneKeyGreets": {from, text, image, time}) as sent to every user of the
     * other sex; answers OneKeyVoiceChatInfo {spaceTime, sendedCount}. An image must have been uploaded.
     */
    static Object oneKey(BackendServer server, BackendServer.Call call, boolean withImage) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject greet = new JsonObject();
        greet.add("from", account.get("id"));
        greet.addProperty("text", call.param("text"));
        if (withImage) {
            String url;
            try {
                url = Users.str(new JsonParser().parse(call.param("image")).getAsJsonObject(), "url");
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError("400", "请先上传图片");
            }
            synchronized (server.uploads.files) {
                if (!server.uploads.files.containsKey(url)) {
                    throw new BackendServer.ApiError("400", "图片未上传");
                }
            }
            greet.addProperty("image", url);
        } else if (call.param("text").trim().isEmpty()) {
            throw new BackendServer.ApiError("400", "请输入打招呼内容");
        }
        greet.addProperty("time", Users.now());
        int sent = 0;
        for (JsonElement element : call.state.array("users")) {
            if (Users.num(element.getAsJsonObject(), "sex") != Users.num(account, "sex")) {
                sent++;
            }
        }
        greet.addProperty("sendedCount", sent);
        call.state.array("oneKeyGreets").add(greet);
        JsonObject answer = new JsonObject();
        answer.addProperty("spaceTime", SPACE_TIME);
        answer.addProperty("sendedCount", sent);
        return answer;
    }

    /**
     * AnchorNoticeInfo for the greetings (type 2) and voice calls (type 3) the account received, newest first,
     * PAGE_SIZE a page; the id is the record's place in its section, so it stays the same between pages.
     */
    static Object noticeList(BackendServer.Call call) throws BackendServer.ApiError {
        int me = Users.num(call.account(), "id");
        List<JsonObject> notices = new ArrayList<>();
        String[][] kinds = {{"greets", "2", "向你打了招呼", "time"}, {"voiceChats", "3", "给你打了语音电话", "startTime"}};
        for (String[] kind : kinds) {
            JsonArray records = call.state.array(kind[0]);
            for (int i = 0; i < records.size(); i++) {
                JsonObject record = records.get(i).getAsJsonObject();
                JsonObject other = Users.num(record, "to") == me ? call.state.find("users", "id", Users.str(record, "from")) : null;
                if (other == null) {
                    continue;
                }
                JsonObject notice = new JsonObject();
                notice.addProperty("id", Integer.parseInt(kind[1]) * 100000 + i);
                notice.add("taYunxinAccid", other.get("yunxinAccid"));
                notice.add("taName", other.get("name"));
                notice.add("taAvatar", other.get("avatar"));
                notice.addProperty("publishTime", Users.str(record, kind[3]));
                notice.addProperty("title", Users.str(other, "name") + kind[2]);
                notice.addProperty("type", Integer.parseInt(kind[1]));
                notices.add(notice);
            }
        }
        notices.sort((a, b) -> Users.str(b, "publishTime").compareTo(Users.str(a, "publishTime")));
        JsonArray page = new JsonArray();
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, notices.size()); i++) {
            page.add(notices.get(i));
        }
        return page;
    }
}
