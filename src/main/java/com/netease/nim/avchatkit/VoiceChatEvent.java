/*
 * Carries two mutable strings, a voice chat message and a redirect value, both set by the
 * constructor and exposed through plain getters and setters.
 */
package com.netease.nim.avchatkit;

public class VoiceChatEvent {

    /**
     * Neither argument is checked, so null is stored as given.
     */
    public VoiceChatEvent(String voiceChatRightMsg, String voiceChatRightRedirect) {
        this.voiceChatRightMsg = voiceChatRightMsg;
        this.voiceChatRightRedirect = voiceChatRightRedirect;
    }

    private String voiceChatRightMsg;
    private String voiceChatRightRedirect;

    public String getVoiceChatRightMsg() {
        return voiceChatRightMsg;
    }

    public void setVoiceChatRightMsg(String voiceChatRightMsg) {
        this.voiceChatRightMsg = voiceChatRightMsg;
    }

    public String getVoiceChatRightRedirect() {
        return voiceChatRightRedirect;
    }

    public void setVoiceChatRightRedirect(String voiceChatRightRedirect) {
        this.voiceChatRightRedirect = voiceChatRightRedirect;
    }
}
