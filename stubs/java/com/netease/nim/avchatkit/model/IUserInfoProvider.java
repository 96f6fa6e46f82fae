// Stand-in for NetEase AVChatKit's IUserInfoProvider: profiles and names for the call screens.
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
