// Stand-in for NetEase NIM UIKit's UserInfoHelper: the name to show for an account.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;

public class UserInfoHelper {
    public static String getUserDisplayName(String account) {
        String name = NIMClient.getService(UserService.class).getUserInfo(account).getName();
        return TextUtils.isEmpty(name) ? account : name;
    }
}
