// Stand-in for NetEase NIM SDK's AuthService: signs in any non-empty account and token (in memory) and reports
// LOGINED to the online-status observers.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failure(302);
        }
        account = info.getAccount();
        NIMClient.getService(AuthServiceObserver.class).report(StatusCode.LOGINED);
        return InvocationFuture.success(info);
    }

    public void logout() {
        account = null;
    }

    /** The signed-in account, null when logged out. */
    public String getAccount() {
        return account;
    }
}
