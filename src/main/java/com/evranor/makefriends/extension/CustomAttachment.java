/*
 * Base for custom attachments that keep an integer type. Subclasses supply `parseData` to read
 * their fields and `packData` to build the JSON object that `toJson` hands to
 * `CustomAttachParser.packData`.
 */
package com.evranor.makefriends.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {


    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // A null object is ignored, so `parseData` implementations never receive null.
        if (data != null) parseData(data);
    }

    protected abstract void parseData(JSONObject data);

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract JSONObject packData();

    public int getType() {
        return type;
    }
}
