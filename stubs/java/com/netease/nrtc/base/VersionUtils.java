// Stand-in for NetEase NRTC's VersionUtils.
package com.netease.nrtc.base;

import android.os.Build;

public final class VersionUtils {
    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
