// Stand-in for NetEase NIM SDK's MsgAttachmentParser: turns stored attachment JSON back into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
