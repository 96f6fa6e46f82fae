// Stand-in for NetEase NIM SDK's GenderEnum: a profile's gender from its stored number.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN, MALE, FEMALE;

    public static GenderEnum genderOfValue(Integer value) {
        if (value != null && value > 0 && value < values().length) {
            return values()[value];
        }
        return UNKNOWN;
    }
}
