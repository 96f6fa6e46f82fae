// Stand-in for NetEase NIM SDK's RecentContact: one chat in the recent list, made from its last message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final String contactId;
    private final IMMessage lastMessage;
    private final int unreadCount;
    private long tag;

    public RecentContact(String contactId, IMMessage lastMessage, int unreadCount, long tag) {
        this.contactId = contactId;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.tag = tag;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * Always P2P in this stub, unlike the SDK, which gives each chat's own session type.
     */
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
