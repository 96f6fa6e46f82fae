/* Backend stand-in: banners and popups per scene. */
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
