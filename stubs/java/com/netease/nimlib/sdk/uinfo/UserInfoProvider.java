// Stand-in for NetEase NIM SDK's UserInfoProvider: where the SDK gets profiles for its notices.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
