// Stand-in for NetEase NIM SDK's UserService: the IM profiles known in this process, one per account
// (made on first ask; the app keeps names and photos on its own server).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.user.NimUserInfoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfoImpl> users = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        NimUserInfoImpl info = users.get(account);
        if (info == null) {
            info = new NimUserInfoImpl();
            info.setAccount(account);
            users.put(account, info);
        }
        return info;
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            list.add(getUserInfo(account));
        }
        return InvocationFuture.success(list);
    }
}
