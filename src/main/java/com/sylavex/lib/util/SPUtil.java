package com.sylavex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the app. Every value is kept as its text, so a value put as a boolean is read back
 * with getBoolean and a value put as a number with getString.
 */
public class SPUtil {

    private static final String FILE_NAME = "sp_util";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        getSp(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    /**
     * null when the key was never put.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return Boolean.parseBoolean(getString(context, key));
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
