/*
 * Holds one mutable voice message string, set by the constructor and read or replaced through its
 * accessors.
 */
package com.netease.nim.avchatkit;

public class CloseVoiceMsgEvent {

    public CloseVoiceMsgEvent(String voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    private String voiceMsg;

    public String getVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(String voiceMsg) {
        this.voiceMsg = voiceMsg;
    }
}
