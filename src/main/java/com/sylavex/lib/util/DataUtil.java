/*
 * Parses a JSON array into a list of a given bean type in two passes: first into generic
 * JsonObject elements, then each element into the bean.
 */
package com.sylavex.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataUtil {

    public static <T> ArrayList<T> jsonToArrayList(String s, Class<T> bean) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type that a plain class
            // literal would lose.
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> list = new Gson().fromJson(s, type);

            ArrayList<T> recyData = new ArrayList<T>();
            for (JsonObject jsonObject : list) {
                recyData.add(new Gson().fromJson(jsonObject, bean));
            }
            return recyData;
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }
}
