// Stand-in for NetEase NIM SDK's IMMessage: one chat message between two accounts, kept in memory.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class IMMessage {
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private String fromAccount;
    private String fromNick;
    private Map<String, Object> remoteExtension;
    private long time;
    private boolean read;

    public IMMessage(String sessionId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    /**
     * Always null in this stub, which has no setter, unlike the SDK's IMMessage, where
     * setRemoteExtension fills it.
     */
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public long getTime() {
        return time;
    }

    /** Set by MsgService when the message is sent. */
    public void setSender(String fromAccount, String fromNick, long time) {
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
