// Stand-in for NetEase NIM SDK's AVChatAttachment: the record of a call, shown as a card in the chat.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AVChatAttachment implements MsgAttachment {
    public enum State {
        Success, Missed, Rejected, Canceled
    }

    private final State state;
    private final int duration;

    public AVChatAttachment(State state, int duration) {
        this.state = state;
        this.duration = duration;
    }

    public State getState() {
        return state;
    }

    /** Seconds the call lasted. */
    public int getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("state", state.name()).put("duration", duration).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
