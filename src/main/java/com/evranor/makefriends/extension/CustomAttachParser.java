/*
 * Turns the JSON text of a custom chat message attachment into an attachment object, and turns
 * attachment data back into JSON text. `parse` reads the integer under "type": 2 builds a
 * `QuestionAttachment` and any other value builds a `VoiceChatAttachment`; the new object then
 * fills itself from the whole JSON object. Any exception during parsing is logged and yields null.
 */
package com.evranor.makefriends.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavex.lib.util.L;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        L.v("sssssss","json:"+json);
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            L.v("sssssss","object:"+object);
            // A missing or non-numeric "type" reads as 0 here, so it falls to the
            // `VoiceChatAttachment` branch.
            attachment = object.getIntValue(KEY_TYPE) == 2 ? new QuestionAttachment() : new VoiceChatAttachment();
            if (attachment != null) {
                attachment.fromJson(object);
            }
        } catch (Exception e) {
            L.v("sssssss", "parse attachment failed, json:" + json + " error:" + e);
            attachment = null;
        }

        return attachment;
    }


    private static final String KEY_TYPE = "type";


    public static String packData(int type, JSONObject data) {
        // A null data object serialises as an empty JSON object, "{}".
        JSONObject object = data == null ? new JSONObject() : data;


        return object.toJSONString();
    }
}
