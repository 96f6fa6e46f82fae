// Stand-in for NetEase AVChatKit: a call needs a device and an RTC server, so outgoingCall opens a plain
// calling screen (AVChatActivity) and keeps the call in memory; hanging up records it in the chat.
package com.netease.nim.avchatkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

import java.util.ArrayList;
import java.util.List;

public class AVChatKit {
    /** One placed call. */
    public static class Call {
        public final String account;
        public final String displayName;
        public final int callType;
        public final long startTime = System.currentTimeMillis();
        public long endTime;

        Call(String account, String displayName, int callType) {
            this.account = account;
            this.displayName = displayName;
            this.callType = callType;
        }
    }

    private static Context context;
    private static AVChatOptions options;
    private static String account;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;
    private static final List<Call> calls = new ArrayList<>();

    public static void setContext(Context context) {
        AVChatKit.context = context;
    }

    public static void init(AVChatOptions options) {
        AVChatKit.options = options;
    }

    public static void setAccount(String account) {
        AVChatKit.account = account;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }

    /** callType 1 = audio; source says where the call was started from. */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        if (TextUtils.isEmpty(displayName) && userInfoProvider != null) {
            displayName = userInfoProvider.getUserDisplayName(account);
        }
        // source is dropped and callType is only stored. AVChatKit passes both on to its call
        // screen, which uses callType to choose audio or video.
        calls.add(new Call(account, displayName, callType));
        Intent intent = new Intent(context, AVChatActivity.class).putExtra(AVChatActivity.EXTRA_CALL, calls.size() - 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static List<Call> getCalls() {
        return calls;
    }
}
