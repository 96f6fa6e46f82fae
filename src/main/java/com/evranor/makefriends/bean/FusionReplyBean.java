/*
 * One part of an automatic reply: its type (text, image, audio, voiceChat) and content; fastjson writes it through its getters.
 */
package com.evranor.makefriends.bean;

public class FusionReplyBean {
    private String content;
    private String type;

    public FusionReplyBean(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
