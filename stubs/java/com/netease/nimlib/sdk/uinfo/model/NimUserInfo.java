// Stand-in for NetEase NIM SDK's NimUserInfo: an IM account's full profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    String getSignature();

    GenderEnum getGenderEnum();

    String getEmail();

    String getBirthday();

    String getMobile();

    String getExtension();

    Map<String, Object> getExtensionMap();
}
