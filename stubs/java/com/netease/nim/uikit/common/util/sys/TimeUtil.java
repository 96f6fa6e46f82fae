// Stand-in for NetEase NIM UIKit's TimeUtil: seconds as mm:ss, or hh:mm:ss from an hour on.
package com.netease.nim.uikit.common.util.sys;

import java.util.Locale;

public class TimeUtil {
    public static String secToTime(int seconds) {
        if (seconds < 3600) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
