// Stand-in for NetEase NIM SDK's StatusCode: the online status reported to observers.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, PWD_ERROR, LOGINED
}
