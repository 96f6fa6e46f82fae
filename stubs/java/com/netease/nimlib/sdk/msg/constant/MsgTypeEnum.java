// Stand-in for NetEase NIM SDK's MsgTypeEnum: the kind of content a message carries.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, avchat, custom
}
