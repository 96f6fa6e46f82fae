/* Backend stand-in: phone codes, login, the account's own data, and upload signatures. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

public class AccountEndpoints {
    private static final Random random = new Random();

    static void register(BackendServer server) {
        server.on("/v1/login/sendPhoneCode", AccountEndpoints::sendPhoneCode);
        server.on("/v1/login/submit", AccountEndpoints::submit);
        server.on("/v1/user/baseInfo", AccountEndpoints::baseInfo);
        server.on("/v1/account/detail", AccountEndpoints::accountDetail);
        server.on("/v1/upyun/getSignData", AccountEndpoints::signData);
    }

    /** Keeps a six-digit code for the phone (in the section "phoneCodes", where tests read it). */
    static Object sendPhoneCode(BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.param("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError("400", "请输入正确的手机号");
        }
        call.state.object("phoneCodes").addProperty(phone, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** With a phone: checks its code, then finds or makes that phone's account. Without: makes a new account. */
    static Object submit(BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.param("phone");
        JsonObject user = null;
        if (!phone.isEmpty()) {
            JsonElement code = call.state.object("phoneCodes").get(phone);
            if (code == null || !code.getAsString().equals(call.param("code"))) {
                throw new BackendServer.ApiError("400", "验证码错误");
            }
            call.state.object("phoneCodes").remove(phone);
            user = call.state.find("users", "phone", phone);
        }
        if (user == null) {
            user = newUser(call, phone);
        }
        String token = UUID.randomUUID().toString();
        call.state.accounts.put(token, user);
        user.addProperty("yunxinToken", UUID.randomUUID().toString().replace("-", ""));
        JsonObject init = call.state.object("init");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("phone", phone);
        answer.add("yunxinAccid", user.get("yunxinAccid"));
        answer.add("yunxinToken", user.get("yunxinToken"));
        answer.addProperty("needSaveAvatar", init.get("needSaveAvatar").getAsBoolean() && Users.str(user, "avatar").isEmpty());
        answer.addProperty("needPhoneAuth", init.get("needPhoneAuth").getAsBoolean() && phone.isEmpty());
        answer.add("needRealTaAuth", init.get("needRealTaAuth"));
        return answer;
    }

    private static JsonObject newUser(BackendServer.Call call, String phone) {
        int id = 1000;
        for (JsonElement element : call.state.array("users")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
        }
        id++;
        // every field of the user detail, empty as the server gives them until the user fills them in
        JsonObject user = call.state.object("newUser").deepCopy();
        user.addProperty("id", id);
        user.addProperty("yunxinAccid", "ta" + id);
        user.addProperty("name", "用户" + id);
        user.addProperty("sex", call.intParam("sex", 2));
        user.addProperty("age", call.intParam("age", 0));
        user.addProperty("phone", phone);
        user.addProperty("createdTime", Users.now());
        call.state.array("users").add(user);
        return user;
    }

    /** The account as UserInfo reads it, with the counts of likes and views. */
    static Object baseInfo(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject answer = account.deepCopy();
        answer.remove("yunxinToken");
        int id = account.get("id").getAsInt();
        answer.addProperty("likeMeNum", Users.count(call.state, "likes", "to", id));
        answer.addProperty("myLikeNum", Users.count(call.state, "likes", "from", id));
        answer.addProperty("viewNum", Users.count(call.state, "views", "to", id));
        answer.addProperty("viewedNum", Users.count(call.state, "views", "to", id));
        answer.addProperty("phoneAuth", Users.str(account, "phone").isEmpty() ? 0 : 1);
        answer.add("showGoodsPortal", call.state.object("init").get("showGoodsPortal"));
        return answer;
    }

    /**
     * What the account may do now (AccountDetailInfo): text chat needs VIP or chats left (else redirect 1, the VIP
     * page); voice chat needs diamonds for a minute of the other user's price (else redirect 2, buying diamonds).
     */
    static Object accountDetail(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject ta = call.param("yunxinAccid").isEmpty() ? null : call.state.find("users", "yunxinAccid", call.param("yunxinAccid"));
        int isVip = Users.num(account, "isVip");
        int diamonds = Users.num(account, "diamondNum");
        int restChat = Users.num(account, "restChatNum");
        int cost = ta != null ? Users.num(ta, "voiceChatCost") : Users.num(account, "voiceChatCost");
        boolean chatRight = isVip == 1 || restChat > 0;
        boolean voiceRight = cost > 0 && diamonds >= cost;
        JsonObject answer = new JsonObject();
        answer.addProperty("isVip", isVip);
        answer.addProperty("diamondNum", diamonds);
        answer.addProperty("restChatNum", restChat);
        answer.addProperty("hasChatRight", chatRight);
        answer.addProperty("hasChatRightMsg", chatRight ? "" : "开通VIP即可无限畅聊");
        answer.addProperty("textChatRightRedirect", chatRight ? 0 : 1);
        answer.addProperty("voiceChatCost", cost);
        answer.addProperty("restVoiceChatTime", cost > 0 ? diamonds / cost * 60 : 0);
        answer.addProperty("voiceChatRight", voiceRight);
        answer.addProperty("voiceChatRightMsg", voiceRight ? "" : "钻石不足，充值后即可语音聊天");
        answer.addProperty("voiceChatRightRedirect", voiceRight ? 0 : 2);
        answer.addProperty("city", Users.str(account, "city"));
        answer.addProperty("viewContactInfoCost", ta != null ? Users.num(ta, "viewContactInfoCost") : 0);
        answer.addProperty("viewPhoneCost", ta != null ? Users.num(ta, "viewPhoneInfoCost") : 0);
        answer.addProperty("isLetter", Users.num(account, "isLetter"));
        return answer;
    }

    /**
     * An upload policy for one file: base64 of {bucket, save-key, expiration, content-md5}, signed for the operator;
     * dir is the folder of the save key, so "/" + dir + "/" + name is the stored path.
     */
    static Object signData(BackendServer.Call call) throws BackendServer.ApiError {
        call.account();
        String saveKey = call.param("saveKey");
        if (saveKey.lastIndexOf('/') < 1 || saveKey.endsWith("/")) {
            throw new BackendServer.ApiError("400", "saveKey错误");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("bucket", call.param("uri").replace("/", ""));
        policy.addProperty("save-key", saveKey);
        policy.addProperty("expiration", System.currentTimeMillis() / 1000 + 1800);
        policy.addProperty("content-md5", call.param("contentMd5"));
        String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("policy", encoded);
        answer.addProperty("operator", "standin");
        answer.addProperty("sign", sign(encoded));
        answer.addProperty("dir", saveKey.substring(1, saveKey.lastIndexOf('/')));
        return answer;
    }

    /** The signature of a policy, as Upyun would check it; the stand-in's upload endpoint (Uploads) does not. */
    public static String sign(String policy) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("standin-secret&" + policy).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
