/*
 * Backend stand-in: goods and pay ways, pay orders, pay-result notices, the daily sign-in for phone fee, and the
 * plain web pages the app opens (agreements, the WeChat H5 pay page). No payment service is reachable from here, so
 * every order stays unpaid whatever the app reports; only test code may set an account paid (through State).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class PayEndpoints {
    static void register(BackendServer server) {
        server.on("/v1/goods/getGoodsAndPayInfo", PayEndpoints::goodsAndPayInfo);
        server.on("/v1/pay/alipayPay", call -> {
            JsonObject order = newOrder(call, "alipay");
            JsonObject answer = new JsonObject();
            answer.add("payId", order.get("payId"));
            // The payString holds only the order number, the amount and the subject, with no
            // signature. The Alipay app SDK instead takes an order string the merchant has signed,
            // with fields such as app_id, biz_content, sign_type and sign.
            answer.addProperty("payString", "out_trade_no=" + order.get("payId").getAsString()
                    + "&total_amount=" + order.get("amount").getAsString() + "&subject=" + order.get("goodsName").getAsString());
            return answer;
        });
        server.on("/v1/pay/wxpayPay", call -> wxpayPay(server, call));
        server.on("/v1/pay/alipaySyncNotice", call -> notice(call, "resultString"));
        server.on("/v1/pay/wxpaySyncNotice", call -> notice(call, "status"));
        server.on("/v1/activity/phoneFeeList", call -> call.state.object("phoneFee").get("feeList"));
        server.on("/v1/activity/getPhoneFee", call -> signData(call, call.account()));
        server.on("/v1/activity/sign", PayEndpoints::sign);
        server.page("/h5/userAgreement", "用户协议", "使用本应用即表示您同意本用户协议。");
        server.page("/h5/privacyAgreement", "隐私政策", "我们只在提供服务所需的范围内使用您的信息。");
        server.page("/h5/wxpay", "微信支付", "请在微信中完成支付。");
    }

    /** The goods of a type (vip, diamond, letter) with the pay ways. */
    static Object goodsAndPayInfo(BackendServer.Call call) throws BackendServer.ApiError {
        JsonElement goods = goodsSection(call.state).get(call.param("type"));
        if (goods == null) {
            throw new BackendServer.ApiError("400", "商品类型不存在");
        }
        JsonObject answer = new JsonObject();
        answer.add("goods", goods);
        answer.add("alipay", goodsSection(call.state).get("alipay"));
        answer.add("wxpay", goodsSection(call.state).get("wxpay"));
        return answer;
    }

    private static JsonObject goodsSection(State state) {
        JsonObject goods = state.object("goods");
        if (!goods.has("letter")) {
            goods.add("letter", state.data.get("letterGoods"));
        }
        return goods;
    }

    /** An unpaid order of the logged-in account for a good of any type. */
    static JsonObject newOrder(BackendServer.Call call, String way) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject good = null;
        for (String type : new String[]{"vip", "diamond", "letter"}) {
            for (JsonElement element : goodsSection(call.state).getAsJsonArray(type)) {
                if (element.getAsJsonObject().get("id").getAsString().equals(call.param("goodsId"))) {
                    good = element.getAsJsonObject();
                }
            }
        }
        if (good == null) {
            throw new BackendServer.ApiError("400", "商品不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("payId", UUID.randomUUID().toString().replace("-", ""));
        order.add("userId", account.get("id"));
        order.add("goodsId", good.get("id"));
        order.add("goodsName", good.get("name"));
        order.add("amount", good.get("realAmount"));
        order.addProperty("way", way);
        order.addProperty("yunxinAccid", call.param("yunxinAccid"));
        order.addProperty("status", "unpaid");
        call.state.array("payments").add(order);
        return order;
    }

    static Object wxpayPay(BackendServer server, BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject order = newOrder(call, "wxpay");
        String payId = order.get("payId").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("payId", payId);
        if (call.param("payType").equals("h5")) {
            answer.addProperty("url", server.baseUrl() + "/h5/wxpay?payId=" + payId);
            answer.addProperty("referer", server.baseUrl());
            return answer;
        }
        JsonObject config = call.state.object("payConfig");
        JsonObject params = new JsonObject();
        params.add("appid", config.get("wxAppId"));
        params.add("partnerid", config.get("wxPartnerId"));
        params.addProperty("prepayid", "wx" + payId);
        params.addProperty("package", "Sign=WXPay");
        params.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // In this stub the prepayid is "wx" plus payId, and the sign is the hex hash code of the
        // other params' JSON. In WeChat Pay the prepay id comes from its unified order call, and
        // the sign is computed from the sorted parameters with the merchant's API key.
        params.addProperty("sign", Integer.toHexString(params.toString().hashCode()));
        answer.add("params", params);
        return answer;
    }

    /** Keeps what the app reports about an order; the order stays unpaid, as no payment service confirms it. */
    static Object notice(BackendServer.Call call, String field) throws BackendServer.ApiError {
        JsonObject order = call.state.find("payments", "payId", call.param("payId"));
        if (order == null) {
            throw new BackendServer.ApiError("400", "订单不存在");
        }
        order.addProperty("reported", call.param(field));
        return null;
    }

    static JsonObject signData(BackendServer.Call call, JsonObject account) {
        JsonObject config = call.state.object("phoneFee");
        JsonArray signs = account.has("signDetail") ? account.getAsJsonArray("signDetail") : new JsonArray();
        int got = account.has("phoneFeeGot") ? account.get("phoneFeeGot").getAsInt() : 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("canGet", account.has("isVip") && account.get("isVip").getAsInt() == 1);
        answer.addProperty("signDays", signs.size());
        answer.addProperty("isTodaySign", signs.contains(new com.google.gson.JsonPrimitive(today())));
        answer.addProperty("isFinishPhoto", account.has("photos") && account.getAsJsonArray("photos").size() > 0);
        answer.addProperty("getedAmount", got);
        answer.addProperty("restGetAmount", config.get("totalAmount").getAsInt() - got);
        answer.add("signDetail", signs);
        return answer;
    }

    /** Signs the account in for today: only a VIP may take part, once a day. */
    static Object sign(BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject account = call.account();
        JsonObject data = signData(call, account);
        if (!data.get("canGet").getAsBoolean()) {
            throw new BackendServer.ApiError("400", "开通VIP后才能签到");
        }
        if (data.get("isTodaySign").getAsBoolean()) {
            throw new BackendServer.ApiError("400", "今天已经签到");
        }
        if (!account.has("signDetail")) {
            account.add("signDetail", new JsonArray());
        }
        account.getAsJsonArray("signDetail").add(today());
        return null;
    }

    /** In the calendar's day format, "yyyy.M.d". */
    static String today() {
        return new SimpleDateFormat("yyyy.M.d").format(new Date());
    }
}
