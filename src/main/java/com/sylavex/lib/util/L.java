/*
 * Thin wrappers that pass the tag and message straight to android.util.Log at verbose and error
 * level.
 */
package com.sylavex.lib.util;

import android.util.Log;

public class L {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
