// Stand-in for NetEase NIM SDK's MsgAttachment: the non-text content of a message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
