package com.netease.nimlib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.JsonException;
import unnamed.JsonObjectReader;
import unnamed.PhotoList;

/**
 * Function: 基于Json的工具类 <br/>
 */
public final class JsonUtils {
    public static final int getInt(JsonObjectReader reader, String name) {
        try {
            return reader.getInt(name);
        } catch (JsonException e) {
            return 0;
        }
    }

    public static final JsonObjectReader parseJsonObject(String text) {
        try {
            return new JsonObjectReader(text);
        } catch (JsonException e) {
            return null;
        }
    }

    public static final String getString(PhotoList array, int index) {
        try {
            return array.getString(index);
        } catch (JsonException e) {
            return null;
        }
    }

    public static final long getLongAt(PhotoList array, int index) {
        try {
            return array.getLong(index);
        } catch (JsonException e) {
            return 0;
        }
    }

    public static final long getLong(JsonObjectReader reader, String name) {
        try {
            return reader.getLong(name);
        } catch (JsonException e) {
            return 0;
        }
    }

    public static final PhotoList parseJsonArray(String text) {
        try {
            return new PhotoList(text);
        } catch (JsonException e) {
            return null;
        }
    }

    public final static boolean getBoolean(JsonObjectReader reader, String name) {
        try {
            return reader.getBoolean(name);
        } catch (JsonException e) {
            return false;
        }
    }

    public final static double getDouble(JsonObjectReader reader, String name) {
        try {
            return reader.getDouble(name);
        } catch (JsonException e) {
            return 0D;
        }
    }

    public static final void putInt(JsonObjectReader reader, String name, int value) {
        try {
            reader.put(name, value);
        } catch (JsonException e) {
        }
    }

    public static final void putLong(JsonObjectReader reader, String name, long value) {
        try {
            reader.put(name, value);
        } catch (JsonException e) {
        }
    }

    public static final void putString(JsonObjectReader reader, String name, String value) {
        try {
            reader.put(name, value);
        } catch (JsonException e) {
        }
    }

    public static final void putBoolean(JsonObjectReader reader, String name, boolean value) {
        try {
            reader.put(name, value);
        } catch (JsonException e) {
        }
    }

    public final static String getStringByKey(JsonObjectReader reader, String key) {
        try {
            return reader.getString(key);
        } catch (JsonException e) {
            return null;
        }
    }

    public final static JsonObjectReader getJsonObject(JsonObjectReader reader, String key) {
        try {
            return reader.getJsonObject(key);
        } catch (JsonException e) {
            return null;
        }
    }

    public final static PhotoList getJsonArray(JsonObjectReader reader, String key) {
        try {
            return reader.getJsonArray(key);
        } catch (JsonException e) {
            return null;
        }
    }

    public static Map<String, String> toMap(JsonObjectReader jsonObjectReader) {
        Map<String, String> map = null;
        if (jsonObjectReader != null) {
            try {
                map = new HashMap<>();
                Iterator iterator = jsonObjectReader.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    map.put(key, jsonObjectReader.getString(key));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
