// Stand-in for NetEase NRTC's BaseJsonParser: base of the config parsers; verifyValue keeps plain values
// (text, numbers, booleans) and refuses nested objects, arrays and null.
package com.netease.nrtc.config.json;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public abstract class BaseJsonParser {
    protected final ParserOptions options;

    public BaseJsonParser(ParserOptions options) {
        this.options = options;
    }

    public abstract Map<String, Object> parseFile(String filepath) throws IOException;

    public abstract Map<String, Object> parse(InputStream input) throws IOException;

    protected Object verifyValue(String key, Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean ? value : null;
    }
}
