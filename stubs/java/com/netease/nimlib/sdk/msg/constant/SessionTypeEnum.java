// Stand-in for NetEase NIM SDK's SessionTypeEnum: the kind of chat a message belongs to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P
}
