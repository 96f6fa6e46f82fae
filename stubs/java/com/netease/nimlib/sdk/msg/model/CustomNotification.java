// Stand-in for NetEase NIM SDK's CustomNotification: an app-defined notice with a content string.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private final String content;

    public CustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
