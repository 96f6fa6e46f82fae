// Stand-in for NetEase NIM SDK's MsgService: keeps every message sent in this process in memory; the chats
// of the signed-in account make its recent-contact list and unread count, and changes reach the observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, Long> tags = new HashMap<>();
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private MsgAttachmentParser attachmentParser;

    private static String me() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    /**
     * This stub ignores resend, which in the SDK marks a retry of a failed message; nothing leaves
     * process memory, so only a message sent to one's own account reaches the receive observers.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String me = me();
        if (me == null) {
            return InvocationFuture.failure(1000);
        }
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(me);
        message.setSender(me, info.getName() != null ? info.getName() : me, System.currentTimeMillis());
        messages.add(message);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        if (me.equals(message.getSessionId())) {
            message.setRead(me.equals(chattingAccount));
            MsgServiceObserve.report(observe.messageObservers, Collections.singletonList(message));
        }
        MsgServiceObserve.report(observe.recentObservers, queryRecentContactsBlock());
        return InvocationFuture.success(null);
    }

    /** The messages between the signed-in account and the given one, oldest first. */
    public List<IMMessage> queryMessages(String account) {
        List<IMMessage> list = new ArrayList<>();
        String me = me();
        for (IMMessage m : messages) {
            if (me != null && (me.equals(m.getFromAccount()) && account.equals(m.getSessionId())
                    || account.equals(m.getFromAccount()) && me.equals(m.getSessionId()))) {
                list.add(m);
            }
        }
        return list;
    }

    public List<RecentContact> queryRecentContactsBlock() {
        String me = me();
        Map<String, IMMessage> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (IMMessage m : messages) {
            String contact = me == null ? null : me.equals(m.getFromAccount()) ? m.getSessionId()
                    : me.equals(m.getSessionId()) ? m.getFromAccount() : null;
            if (contact != null) {
                last.remove(contact);
                last.put(contact, m);
                int n = unread.containsKey(contact) ? unread.get(contact) : 0;
                unread.put(contact, me.equals(m.getSessionId()) && !m.isRead() ? n + 1 : n);
            }
        }
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, IMMessage> e : last.entrySet()) {
            Long tag = tags.get(me + "/" + e.getKey());
            list.add(0, new RecentContact(e.getKey(), e.getValue(), unread.get(e.getKey()), tag == null ? 0 : tag));
        }
        return list;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(queryRecentContactsBlock());
    }

    public void updateRecent(RecentContact recent) {
        tags.put(me() + "/" + recent.getContactId(), recent.getTag());
        MsgServiceObserve.report(NIMClient.getService(MsgServiceObserve.class).recentObservers, queryRecentContactsBlock());
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (RecentContact recent : queryRecentContactsBlock()) {
            count += recent.getUnreadCount();
        }
        return count;
    }

    /**
     * This stub ignores type and treats every chat as one-to-one.
     */
    public void clearUnreadCount(String account, SessionTypeEnum type) {
        boolean changed = false;
        for (IMMessage m : queryMessages(account)) {
            if (!m.isRead() && account.equals(m.getFromAccount())) {
                m.setRead(true);
                changed = true;
            }
        }
        if (changed) {
            MsgServiceObserve.report(NIMClient.getService(MsgServiceObserve.class).recentObservers, queryRecentContactsBlock());
        }
    }

    /** Messages that arrive from the chatting account are read at once; "all" or NONE name no account. */
    public void setChattingAccount(String account, SessionTypeEnum type) {
        chattingAccount = account;
        if (type == SessionTypeEnum.P2P) {
            clearUnreadCount(account, type);
        }
    }

    /**
     * This stub only stores the parser and never uses it, unlike the SDK, which parses received
     * custom attachments with it.
     */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }
}
