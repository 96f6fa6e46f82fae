/*
 * Debounces clicks app-wide by keeping the last accepted click time in AppConfig; true only when
 * over 1000 ms have passed, and rejected clicks leave the stored time unchanged.
 */
package com.sylavex.lib.util;

import unnamed.AppConfig;

public class ViewClickUtil {

    private static final String KEY_CURRENT_TIME = "currentTime";

    public static boolean singleClick() {
        boolean isClick;
        if (System.currentTimeMillis() - AppConfig.getLong(KEY_CURRENT_TIME) > 1000) {
            AppConfig.putLong(KEY_CURRENT_TIME, System.currentTimeMillis());
            isClick = true;
        } else {
            isClick = false;
        }
        return isClick;
    }
}
