/*
 * Lazily builds one shared Gson with default settings and routes map-to-JSON and JSON-to-object
 * conversion through it.
 */
package com.sylavex.lib.okgoutils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class GsonFactory {
    public static Gson sGson;

    /**
     * Double-checked locking: the inner null check stops two threads that both saw null from each
     * building an instance. sGson is public, so a value assigned elsewhere is what this returns.
     */
    public static Gson getGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder()
                            .create();
                }
            }
        }
        return sGson;
    }

    public static final String map2Json(Map<String, String> map) {
        return getGson().toJson(map);
    }

    public static final String mapToJson(Map<String, Object> map) {
        return getGson().toJson(map);
    }

    /**
     * Malformed json makes Gson throw JsonSyntaxException to the caller.
     */
    public static final <V> V fromJson(String json, Class<V> clazz) {
        return getGson().fromJson(json, clazz);
    }
}
