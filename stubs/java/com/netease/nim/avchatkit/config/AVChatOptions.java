// Stand-in for NetEase AVChatKit's AVChatOptions: the screen a call notice opens, its icon, and logout.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    public abstract void logout(Context context);
}
