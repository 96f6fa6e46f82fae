// Stand-in for AndroidUtilCode's AppUtils (com.blankj.utilcode.util): app foreground/background listeners and exit.
package com.blankj.utilcode.util;

public final class AppUtils {
    /** listener hears when the app comes to the foreground or goes to the background; key removes it again. */
    public static void registerAppStatusChangedListener(Object key, Utils.OnAppStatusChangedListener listener) {
        Utils.getApp();
        Utils.LISTENERS.put(key, listener);
    }

    public static void unregisterAppStatusChangedListener(Object key) {
        Utils.LISTENERS.remove(key);
    }

    /** Closes every activity of the app. */
    public static void exitApp() {
        ActivityUtils.finishAllActivities();
    }
}
