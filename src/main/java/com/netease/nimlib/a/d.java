package com.netease.nimlib.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public final class d {
    private String a;
    private int c;
    private List<a> e = new ArrayList();
    private List<a> f = new ArrayList();
    private List<a> g = new ArrayList();
    private int b;
    private String d;

    public d(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                this.a = jsonObject.optString("name");
                this.c = jsonObject.optInt("operate");
                this.b = jsonObject.optInt("match");
                this.d = jsonObject.optString("config");
                JSONArray keyList = jsonObject.getJSONArray("keys");
                if (keyList != null) {
                    for (int index = 0; index < keyList.length(); ++index) {
                        a key = new a(keyList.optJSONObject(index), this.b, this.c, this.d);
                        // keys are sorted by their own operate value
                        switch (key.c()) {
                            case 1 : {
                                this.e.add(key);
                                break;
                            } case 2 : {
                                this.f.add(key);
                                break;
                            } case 3 : {
                                this.g.add(key);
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
        return this.c;
    }

    public final List<a> b() {
        return this.e;
    }

    public final List<a> c() {
        return this.f;
    }

    public final List<a> d() {
        return this.g;
    }

    static final class a {
        private String a;
        private int b = 0;
        private int c = 0;
        private String d = "";

        public a(JSONObject object, int match, int operate, String config) {
            if (object != null) {
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    this.a = object.getString("key");
                    this.b = object.optInt("match");
                    this.c = object.optInt("operate");
                    this.d = object.optString("config");
                    // unset values fall back to the group's values
                    this.b = this.b != 0 ? this.b : match;
                    this.c = this.c != 0 ? this.c : operate;
                    this.d = !TextUtils.isEmpty(this.d) ? this.d : config;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

        }

        public final String a() {
            return this.a;
        }

        public final int b() {
            return this.b;
        }

        public final int c() {
            return this.c;
        }
    }
}
