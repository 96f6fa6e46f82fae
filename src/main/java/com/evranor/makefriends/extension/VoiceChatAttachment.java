/*
 * Custom message attachment of type 10 that keeps its JSON data as a raw string for callers to
 * parse. packData turns that string back into a JSONObject and returns null if parsing throws.
 */
package com.evranor.makefriends.extension;

import com.alibaba.fastjson.JSONObject;

public class VoiceChatAttachment extends CustomAttachment {
    private String content;

    public VoiceChatAttachment() {
        super(10);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {

            data = JSONObject.parseObject(content);
        } catch (Exception e) {

        }
        return data;
    }

    public String getContent() {
        return content;
    }


}
