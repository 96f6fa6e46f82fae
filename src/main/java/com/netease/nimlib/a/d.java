/*
 * Parses one thesaurus group from JSON: its name, operate, match and config values and its keys
 * array. Each key becomes a nested a object whose match, operate and config fall back to the
 * group's values when the key leaves them unset. Each key is then filed into one of three lists by
 * its resulting operate value, read through b(), c() and d(), while a() gives the group's own
 * operate.
 */
package com.netease.nimlib.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public final class d {
    private String name;
    private int operate;
    private List<a> replaceKeys = new ArrayList();
    private List<a> blockKeys = new ArrayList();
    private List<a> serverKeys = new ArrayList();
    private int match;
    private String config;

    public d(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this.name = jsonObject.optString("name");
                this.operate = jsonObject.optInt("operate");
                this.match = jsonObject.optInt("match");
                this.config = jsonObject.optString("config");
                // getJSONArray throws when keys is missing or not an array; the catch then keeps
                // the scalar fields already read and leaves all three lists empty.
                JSONArray keyList = jsonObject.getJSONArray("keys");
                if (keyList != null) {
                    for (int index = 0; index < keyList.length(); ++index) {
                        // A non-object item gives a null object, so the key keeps operate 0 and no
                        // group value is applied.
                        a key = new a(keyList.optJSONObject(index), this.match, this.operate, this.config);
                        // keys are sorted by their own operate value
                        switch (key.c()) {
                            case 1 : {
                                this.replaceKeys.add(key);
                                break;
                            } case 2 : {
                                this.blockKeys.add(key);
                                break;
                            } case 3 : {
                                this.serverKeys.add(key);
                            }
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

    }

    public final int a() {
        return this.operate;
    }

    /**
     * The lists are returned directly, not copied.
     */
    public final List<a> b() {
        return this.replaceKeys;
    }

    public final List<a> c() {
        return this.blockKeys;
    }

    public final List<a> d() {
        return this.serverKeys;
    }

    static final class a {
        private String key;
        /**
         * These defaults remain when the object is null or parsing fails.
         */
        private int match = 0;
        private int operate = 0;
        private String config = "";

        public a(JSONObject object, int match, int operate, String config) {
            if (object != null) {
                try {
                    // getString throws when key is absent, skipping the assignments below; the key
                    // then keeps operate 0 and is dropped by the group.
                    this.key = object.getString("key");
                    this.match = object.optInt("match");
                    this.operate = object.optInt("operate");
                    this.config = object.optString("config");
                    // unset values fall back to the group's values
                    this.match = this.match != 0 ? this.match : match;
                    this.operate = this.operate != 0 ? this.operate : operate;
                    // A key config that TextUtils reports as empty takes the group's config.
                    this.config = !TextUtils.isEmpty(this.config) ? this.config : config;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

        }

        public final String a() {
            return this.key;
        }

        public final int b() {
            return this.match;
        }

        public final int c() {
            return this.operate;
        }
    }
}
