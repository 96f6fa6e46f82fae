// Stand-in for NetEase NRTC's Trace: the engine's log.
package com.netease.nrtc.base;

import android.util.Log;

public final class Trace {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
