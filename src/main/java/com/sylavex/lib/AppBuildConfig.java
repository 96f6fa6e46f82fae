/*
 * Reads string constants from the BuildConfig class in com.evranor.makefriends by reflection, one
 * field per method. Each method falls back to a built-in default when the class or field is
 * missing, the value is null, or the read throws. Every call repeats the lookup; nothing is cached
 * for later calls.
 */
package com.sylavex.lib;

import com.sylavex.lib.util.L;

import java.lang.reflect.Field;

public class AppBuildConfig {
    /**
     * Holds the last APP_CODE that was read. It is overwritten on each successful lookup and left
     * as it was when a lookup fails.
     */
    private static String APP_CODE;

    //获取appcode
    public static String getBuildConfigAppCode() {
        String appCode = APP_CODE;
        try {
            Class clazz = Class.forName("com.evranor.makefriends.BuildConfig");
            Field field = clazz.getField("APP_CODE");
            field.setAccessible(true);
            APP_CODE = (String) field.get(null);
            // A null field value becomes "default", so callers never receive null.
            appCode = APP_CODE != null ? APP_CODE : "default";
        } catch (Exception e) {
            e.printStackTrace();
            L.v("appcode", "异常" + e.getCause());
            // Any reflection failure, including a non-String value, also gives "default".
            appCode = "default";
        }

        return appCode;
    }

    //获取app版本的渠道信息
    public static String getBuildConfigChannel() {
        String channel = "default";
        try {
            Class clazz = Class.forName("com.evranor.makefriends.BuildConfig");
            Field field = clazz.getField("CHANNEL");
            field.setAccessible(true);
            // If the cast throws, the assignment never happens, so channel keeps "default".
            channel = (String) field.get(null);
            channel = channel != null ? channel : "default";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    //获取接口服务器
    public static String getBuildConfigBaseUrl() {
        String baseUrl = "https://api.app.example";
        try {
            Class clazz = Class.forName("com.evranor.makefriends.BuildConfig");
            Field field = clazz.getField("HOSTNAME");
            field.setAccessible(true);
            // The default URL is set again on null, so a missing or null HOSTNAME gives the same
            // result.
            baseUrl = (String) field.get(null);
            baseUrl = baseUrl != null ? baseUrl : "https://api.app.example";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseUrl;
    }

    //获取H5页面地址
    public static String getBuildConfigH5Url() {
        String h5Url = "https://m.app.example";
        try {
            Class clazz = Class.forName("com.evranor.makefriends.BuildConfig");
            Field field = clazz.getField("H5_URL");
            field.setAccessible(true);
            // H5_URL works the same way as HOSTNAME, with its own default.
            h5Url = (String) field.get(null);
            h5Url = h5Url != null ? h5Url : "https://m.app.example";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return h5Url;
    }
}
