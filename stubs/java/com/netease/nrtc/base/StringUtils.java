// Stand-in for NetEase NRTC's StringUtils.
package com.netease.nrtc.base;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
