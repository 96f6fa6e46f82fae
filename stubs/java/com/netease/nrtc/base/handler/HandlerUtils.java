// Stand-in for NetEase NRTC's HandlerUtils: posts to a handler that may be missing.
package com.netease.nrtc.base.handler;

import android.os.Handler;

public final class HandlerUtils {
    public static boolean post(Handler handler, Runnable runnable) {
        return handler != null && handler.post(runnable);
    }

    public static boolean postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        return handler != null && handler.postDelayed(runnable, delayMillis);
    }
}
