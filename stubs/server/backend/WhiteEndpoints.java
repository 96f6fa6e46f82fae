/*
 * Backend stand-in: the white theme's drift bottles, the account's own profile (read, change, photos, avatar) and
 * feedback. Bottles are kept in the section "bottles" as {id, from, type, content, voice, recipient (0 while at sea),
 * passed (the accounts that threw it back), time}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhiteEndpoints {
    static final int MORE_BOTTLES = 9;
    private static final String[] TEXT_FIELDS = {"name", "shortDesc", "birthday", "weixin", "qq", "province", "city"};
    private static final String[] NUMBER_FIELDS = {"age", "height", "weight", "income", "marriage", "education", "job", "stature"};
    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\d{1,4}(?!\\d)");
    /** The edit screen's option lists: a code is the index, a woman's job code the index plus 20. */
    private static final List<String> EDUCATIONS = Arrays.asList("保密", "高中及以下", "专科", "本科", "硕士及以上");
    private static final List<String> JOBS_MALE = Arrays.asList("保密", "私营业主", "自由职业", "公司职员", "在校学生", "人力资源",
            "销售运营", "娱乐传媒", "教育培训", "医疗健康", "生产制造", "产品设计", "电子商务", "其他");
    private static final List<String> JOBS_FEMALE = Arrays.asList("保密", "私营业主", "自由职业", "公司职员", "在校学生", "影视媒体", "医生",
            "护士", "教师", "模特", "保姆", "销售", "空姐", "服务员", "公务员", "人事/财务/行政", "其他");

    static void register(BackendServer server) {
        server.on("/v1/bottle/submitBottle", WhiteEndpoints::submitBottle);
        server.on("/v1/bottle/getBottle", WhiteEndpoints::getBottle);
        server.on("/v1/bottle/getMoreBottle", call -> {
            JsonArray more = new JsonArray();
            for (JsonObject bottle : atSea(call, call.account())) {
                if (more.size() < MORE_BOTTLES) {
                    more.add(bean(call, bottle));
                }
            }
            return more;
        });
        server.on("/v1/bottle/getRecipientList", call -> {
            int me = Users.num(call.account(), "id");
            JsonArray mine = new JsonArray();
            for (JsonElement element : call.state.array("bottles")) {
                if (Users.num(element.getAsJsonObject(), "recipient") == me) {
                    mine.add(bean(call, element.getAsJsonObject()));
                }
            }
            return mine;
        });
        server.on("/v1/bottle/reSubmitBottle", WhiteEndpoints::reSubmitBottle);
        server.on("/v1/user/detail", call -> {
            JsonObject detail = call.account().deepCopy();
            detail.remove("yunxinToken");
            return detail;
        });
        server.on("/v1/user/changeInfo", WhiteEndpoints::changeInfo);
        server.on("/v1/user/submitPhotos", call -> {
            // answers the kept album, which MyAlbumActivity shows again
            JsonArray photos = new JsonParser().parse(call.param("photos")).getAsJsonArray();
            call.account().add("photos", photos);
            return photos;
        });
        server.on("/v1/user/changeAvatar", call -> {
            if (call.param("avatarUrl").isEmpty()) {
                throw new BackendServer.ApiError("400", "头像地址为空");
            }
            call.account().addProperty("avatar", call.param("avatarUrl"));
            JsonObject answer = new JsonObject();
            answer.addProperty("avatar", call.param("avatarUrl"));
            return answer;
        });
        server.on("/v1/ext/complain", call -> {
            if (call.param("content").trim().isEmpty()) {
                throw new BackendServer.ApiError("400", "请输入您的投诉建议");
            }
            JsonObject complaint = new JsonObject();
            complaint.add("from", call.account().get("id"));
            complaint.addProperty("phone", call.param("phone"));
            complaint.addProperty("content", call.param("content"));
            complaint.addProperty("time", Users.now());
            call.state.array("complaints").add(complaint);
            return null;
        });
    }

    /** Keeps a new bottle at sea; its text must not be empty, its type is 1 (ordinary) to 4 (dream). */
    static Object submitBottle(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        int type = call.intParam("type", 0);
        if (call.param("content").trim().isEmpty() || type < 1 || type > 4) {
            throw new BackendServer.ApiError("400", "请先输入漂流瓶信息");
        }
        int id = 0;
        for (JsonElement element : call.state.array("bottles")) {
            id = Math.max(id, Users.num(element.getAsJsonObject(), "id"));
        }
        JsonObject bottle = new JsonObject();
        bottle.addProperty("id", id + 1);
        bottle.add("from", account.get("id"));
        bottle.addProperty("type", type);
        bottle.addProperty("content", call.param("content"));
        bottle.addProperty("voice", call.param("voice"));
        bottle.addProperty("recipient", 0);
        bottle.add("passed", new JsonArray());
        bottle.addProperty("time", Users.now());
        call.state.array("bottles").add(bottle);
        return null;
    }

    /** Fishes the oldest bottle at sea that others threw and the account has not thrown back; "[]" when none. */
    static Object getBottle(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        for (JsonObject bottle : atSea(call, account)) {
            bottle.add("recipient", account.get("id"));
            return bean(call, bottle);
        }
        return new JsonArray();
    }

    /** Throws the bottle back: it goes back to sea, and this account will not fish it again. */
    static Object reSubmitBottle(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject bottle = call.state.find("bottles", "id", call.param("bid"));
        if (bottle == null) {
            throw new BackendServer.ApiError("404", "漂流瓶不存在");
        }
        bottle.addProperty("recipient", 0);
        bottle.getAsJsonArray("passed").add(account.get("id"));
        return null;
    }

    /** The bottles at sea that the account may fish, oldest first. */
    static List<JsonObject> atSea(BackendServer.Call call, JsonObject account) {
        List<JsonObject> bottles = new ArrayList<>();
        for (JsonElement element : call.state.array("bottles")) {
            JsonObject bottle = element.getAsJsonObject();
            if (Users.num(bottle, "recipient") == 0 && !bottle.get("from").equals(account.get("id"))
                    && !bottle.getAsJsonArray("passed").contains(account.get("id"))) {
                bottles.add(bottle);
            }
        }
        return bottles;
    }

    /** A bottle as DriftBottleBean reads it: the thrower's name, avatar and chat account. */
    static JsonObject bean(BackendServer.Call call, JsonObject bottle) {
        JsonObject from = call.state.find("users", "id", bottle.get("from").getAsString());
        JsonObject bean = new JsonObject();
        bean.add("id", bottle.get("id"));
        bean.add("type", bottle.get("type"));
        bean.add("content", bottle.get("content"));
        bean.addProperty("uname", from == null ? "" : Users.str(from, "name"));
        bean.addProperty("avatar", from == null ? "" : Users.str(from, "avatar"));
        bean.addProperty("yunxinAccid", from == null ? "" : Users.str(from, "yunxinAccid"));
        return bean;
    }

    /**
     * Changes the account's profile from newInfoJson (a JSON object of strings): an empty value leaves the field as it
     * is (the screens send "" for what they don't edit), a number field takes the number its value starts with (the
     * complete-profile screen sends "170cm" as the height) and is left as it is by a value without one, except that
     * screen's education and career names, kept as their codes in the edit screen's lists; the phone changes only
     * through binding.
     */
    static Object changeInfo(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject info;
        try {
            info = new JsonParser().parse(call.param("newInfoJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError("400", "参数错误");
        }
        for (String field : TEXT_FIELDS) {
            if (!Users.str(info, field).isEmpty()) {
                account.addProperty(field, Users.str(info, field));
            }
        }
        int education = EDUCATIONS.indexOf(Users.str(info, "education"));
        if (education > 0) {
            info.addProperty("education", String.valueOf(education));
        }
        boolean female = Users.num(account, "sex") == 1;
        int job = (female ? JOBS_FEMALE : JOBS_MALE).indexOf(Users.str(info, "job"));
        if (job > 0) {
            info.addProperty("job", String.valueOf(female ? job + 20 : job));
        }
        for (String field : NUMBER_FIELDS) {
            Matcher number = LEADING_NUMBER.matcher(Users.str(info, field));
            if (number.find()) {
                account.addProperty(field, Integer.parseInt(number.group()));
            }
        }
        return null;
    }
}
