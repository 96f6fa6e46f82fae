/*
 * Reads a JSON profile from a file or stream and returns up to two maps, under "default" and
 * "extra", each holding the entries of the same-named node that pass verifyValue. The allowed-key
 * list decides the shape. With no allowed keys, the node's direct entries are checked and copied.
 * Otherwise only the sub-objects named by the allowed keys are read, and their entries are merged
 * into one flat map. The list is instance state, so setAllowedKeys must run before parse for it to
 * apply.
 */
package com.netease.nrtc.config.json;

import android.text.TextUtils;

import com.netease.nrtc.base.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigJsonParser extends BaseJsonParser {

    /**
     * Deduplicated, non-empty sub-object names; empty means the whole node is collected.
     */
    private final List<String> allowedKeys = new ArrayList<>(0);

    public ConfigJsonParser(ParserOptions options) {
        super(options);
    }

    /**
     * Replaces the previous list, dropping empty strings and repeats, so ["a", "", "a"] yields
     * ["a"].
     */
    public final void setAllowedKeys(List<String> keys) {
        allowedKeys.clear();
        if (keys.size() > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && !allowedKeys.contains(key))
                    allowedKeys.add(key);
            }
        }
    }

    @Override
    public final Map<String, Object> parseFile(String filepath) throws IOException {
        // The stream opened here is closed inside parse when its reader is closed.
        return parse(new FileInputStream(filepath));
    }

    @Override
    public final Map<String, Object> parse(InputStream input) throws IOException {
        JSONObject jsonRoot;
        Map<String, Object> result = Collections.emptyMap();

        StringBuilder sb = new StringBuilder();
        String line;
        // Lines are joined without separators, so line breaks between JSON tokens simply
        // disappear.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }

        // Empty input and unparsable text both return the shared immutable empty map rather than a
        // new one.
        if (sb.length() > 0) {
            try {
                jsonRoot = new JSONObject(sb.toString());
            } catch (JSONException e) {
                Trace.error("JsonParser", "parse error: " + e.getMessage());
                return result;
            }
            result = new HashMap<>();

            // without allowed keys the whole profile node is collected
            boolean collectKeysOnce = allowedKeys.size() == 0;
            if (!jsonRoot.isNull("default")) {
                JSONObject nodeDefault = jsonRoot.optJSONObject("default");
                if (nodeDefault != null) {
                    Map<String, Object> map = new HashMap<>();
                    if (!collectKeysOnce) {
                        // Each allowed key's sub-object is merged into one map, so a later key
                        // overwrites equal inner names: {"a":{"x":1},"b":{"x":2}} with keys [a, b]
                        // gives {"x":2}. A missing key adds nothing.
                        for (String key : allowedKeys) {
                            map.putAll(collectValid(nodeDefault.optJSONObject(key)));
                        }
                    } else {
                        map.putAll(collectValid(nodeDefault));
                    }
                    result.put("default", map);
                }
            }
            // Built the same way as default; a missing or non-object node leaves the key out of
            // the result.
            if (!jsonRoot.isNull("extra")) {
                JSONObject nodeExtra = jsonRoot.optJSONObject("extra");
                if (nodeExtra != null) {
                    Map<String, Object> map = new HashMap<>();
                    if (!collectKeysOnce) {
                        for (String key : allowedKeys) {
                            map.putAll(collectValid(nodeExtra.optJSONObject(key)));
                        }
                    } else {
                        map.putAll(collectValid(nodeExtra));
                    }
                    result.put("extra", map);
                }
            }
        }

        return result;
    }

    /**
     * Copies each entry of the node whose verifyValue result is non-null, storing that returned
     * value. Rejected keys are logged and dropped, and a null node gives an empty map.
     */
    private Map<String, Object> collectValid(JSONObject source) {
        if (source == null) {
            return Collections.emptyMap();
        }

        Iterator<String> keysIterator = source.keys();
        Map<String, Object> values = new HashMap<>();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            Object checked = verifyValue(key, source.opt(key));
            if (checked != null) {
                values.put(key, checked);
            } else {
                Trace.warn("JsonParser", "verify fails, discard by key -> " + key);
            }
        }

        return values;
    }
}
