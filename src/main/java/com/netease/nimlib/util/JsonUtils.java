/*
 * Wraps org.json reads, writes and parses so that a JSONException never reaches the caller.
 * Getters and parsers return a fixed default instead: 0 for numbers, false for booleans, null for
 * strings, objects and arrays. The put methods leave the object unchanged on failure. A missing
 * key and a stored default look the same, so callers that must tell them apart need JSONObject.has
 * first; only JSONException is caught, so a null reader or array still throws
 * NullPointerException.
 */
package com.netease.nimlib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

/**
 * Function: 基于Json的工具类 <br/>
 */
public final class JsonUtils {
    public static final int getInt(JSONObject reader, String name) {
        try {
            // Also falls back to 0 when the key exists but its value can't be converted to an int.
            return reader.getInt(name);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final JSONObject parseJsonObject(String text) {
        try {
            // Malformed text gives null, so callers must null-check the result before use.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final String getString(JSONArray array, int index) {
        try {
            // An index outside the array throws JSONException here and yields null, like a missing
            // key in the object getters.
            return array.getString(index);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final long getLongAt(JSONArray array, int index) {
        try {
            return array.getLong(index);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final long getLong(JSONObject reader, String name) {
        try {
            return reader.getLong(name);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public final static boolean getBoolean(JSONObject reader, String name) {
        try {
            return reader.getBoolean(name);
        } catch (JSONException e) {
            return false;
        }
    }

    public final static double getDouble(JSONObject reader, String name) {
        try {
            return reader.getDouble(name);
        } catch (JSONException e) {
            return 0D;
        }
    }

    public static final void putInt(JSONObject reader, String name, int value) {
        try {
            // Any JSONException from put is dropped and the object stays as it was; the other put
            // helpers behave the same way.
            reader.put(name, value);
        } catch (JSONException e) {
        }
    }

    public static final void putLong(JSONObject reader, String name, long value) {
        try {
            reader.put(name, value);
        } catch (JSONException e) {
        }
    }

    public static final void putString(JSONObject reader, String name, String value) {
        try {
            reader.put(name, value);
        } catch (JSONException e) {
        }
    }

    public static final void putBoolean(JSONObject reader, String name, boolean value) {
        try {
            reader.put(name, value);
        } catch (JSONException e) {
        }
    }

    public final static String getStringByKey(JSONObject reader, String key) {
        try {
            return reader.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public final static JSONObject getJsonObject(JSONObject reader, String key) {
        try {
            return reader.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public final static JSONArray getJsonArray(JSONObject reader, String key) {
        try {
            return reader.getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Map<String, String> toMap(JSONObject jsonObjectReader) {
        // Stays null only when the input is null; a non-null object always gets a map, even an
        // empty one.
        Map<String, String> map = null;
        if (jsonObjectReader != null) {
            try {
                map = new HashMap<>();
                Iterator iterator = jsonObjectReader.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Values are read with getString, so the map is String to String; if reading
                    // any key throws, the catch below ends the loop and the returned map holds
                    // only the entries added before it.
                    map.put(key, jsonObjectReader.getString(key));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
