// Stand-in for NetEase NIM SDK's UserInfo: the profile a user-info provider hands out.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
