/* Backend stand-in: banners and popups per scene, and the pages that the float ball and the list's ad row link to. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ContentEndpoints {
    static void register(BackendServer server) {
        server.on("/v1/banner/getBannerList", call -> {
            JsonElement banners = call.state.object("banners").get(call.param("scene"));
            return banners == null ? new JsonArray() : banners;
        });
        server.on("/v1/popup/getPopupData", ContentEndpoints::popup);
        server.page("/h5/newcomer", "新人福利", "完善资料即送钻石。");
        server.page("/h5/activity", "新人专享活动", "新人注册即享专属推荐。");
    }

    /** The scene's popup, once per account (or per visitor when nobody is logged in); after that isPopup is false. */
    static Object popup(BackendServer.Call call) {
        JsonObject popup = call.state.object("popups").getAsJsonObject(call.param("scene"));
        JsonObject account = call.state.accountByToken(call.token);
        String key = (account == null ? "" : Users.str(account, "id")) + "/" + call.param("scene");
        JsonArray shown = call.state.array("popupsShown");
        for (JsonElement element : shown) {
            if (element.getAsString().equals(key)) {
                popup = null;
            }
        }
        if (popup == null) {
            JsonObject none = new JsonObject();
            none.addProperty("isPopup", false);
            return none;
        }
        shown.add(key);
        return popup;
    }
}
