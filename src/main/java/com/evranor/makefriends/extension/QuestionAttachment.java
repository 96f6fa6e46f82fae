/*
 * Custom message attachment of type 2 that carries a question (AskInfo), which parseData reads
 * from the message's JSON data with Gson. packData returns an empty JSON object, so serialising it
 * writes no question fields.
 */
package com.evranor.makefriends.extension;

import com.alibaba.fastjson.JSONObject;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.evranor.makefriends.bean.AskInfo;

public class QuestionAttachment extends CustomAttachment {
    public AskInfo askInfo;

    public QuestionAttachment() {
        super(2);
    }

    public AskInfo getAskInfo() {
        return askInfo;
    }

    public void setAskInfo(AskInfo askInfo) {
        this.askInfo = askInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.askInfo = GsonFactory.fromJson(data.toString(), AskInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        return data;
    }


}
