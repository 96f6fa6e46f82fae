package com.netease.nimlib.dc.model.info;

import com.netease.nimlib.dc.model.JsonConvertible;

import unnamed.JsonException;
import unnamed.JsonObjectReader;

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
    public final JsonObjectReader convertToJsonObject() {
        JsonObjectReader jsonObject = new JsonObjectReader();
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("app_name", appName);
            jsonObject.put("app_version", appVersion);
        } catch (JsonException e) {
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
