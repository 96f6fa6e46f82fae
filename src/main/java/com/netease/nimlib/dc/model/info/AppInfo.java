/*
 * Holds an application's id, name and version and renders them as a three-key JSON object with
 * snake_case keys. The values are set once by a package-private constructor, so only code in the
 * same package creates instances.
 */
package com.netease.nimlib.dc.model.info;

import com.netease.nimlib.dc.model.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo implements JsonConvertible {

    private String appId;
    private String appName;
    private String appVersion;

    AppInfo(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    public final JSONObject convertToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("app_name", appName);
            jsonObject.put("app_version", appVersion);
        } catch (JSONException e) {
            // A put failure is only printed; the caller still gets the object with whatever keys
            // were added before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final String toString() {
        return "AppInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
