// Stand-in for NetEase NIM SDK's LocalAntiSpamResult: what the local keyword check decided for a text.
package com.netease.nimlib.sdk.msg.model;

public class LocalAntiSpamResult {
    private final int operator;
    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

}
