// Stand-in for NetEase NIM UIKit's HeadImageView: an avatar loaded from a URL or from an account's profile.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        loadAvatar(NIMClient.getService(UserService.class).getUserInfo(account).getAvatar());
    }

    public void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(this);
        }
    }
}
