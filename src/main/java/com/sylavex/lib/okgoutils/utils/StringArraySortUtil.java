/*
 * Joins a map's values into one string in ascending key order, using its own in-place sort of the
 * keys.
 */
package com.sylavex.lib.okgoutils.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class StringArraySortUtil {

    /**
     * 按键从小到大排序后，拼接map中所有非空的值；map为空时返回null
     */
    public static String gtStitchingString(Map<String, String> names) {
        // A null or empty map gives null, while a map whose values are all empty gives an empty
        // string.
        if (names == null || names.size() == 0) {
            return null;
        }
        // Keys are copied into an array sized to the map, so the sort works on that array and
        // leaves the map untouched.
        Iterator<Map.Entry<String, String>> item = names.entrySet().iterator();
        String[] arr = new String[names.size()];
        int i = 0;
        while (item.hasNext()) {
            Map.Entry<String, String> newItem = item.next();
            arr[i] = newItem.getKey();
            i++;
        }
        arr = sort(arr);
        StringBuffer temp = new StringBuffer();
        for (int j = 0; j < arr.length; j++) {
            // Values are looked up by sorted key and empty or null ones skipped, so {b=2, a=1,
            // c=""} yields "12".
            String value = names.get(arr[j]);
            if (!TextUtils.isEmpty(value)) {
                temp.append(value);
            }
        }
        return temp.toString();
    }

    /**
     * 把字符串数组中的数据调整按照从小到大排序
     */
    public static String[] sort(String[] arr) {
        // Compares each position with every later one and swaps when the later string is smaller,
        // sorting in place in case-sensitive natural order, so "B" comes before "a"; the same
        // array is returned. A null element throws NullPointerException once it is compared.
        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                if (arr[i].compareTo(arr[j]) > 0) {
                    String temp = arr[i];
                    arr[i] = arr[j];
                    arr[j] = temp;
                }
            }
        }
        return arr;
    }
}
