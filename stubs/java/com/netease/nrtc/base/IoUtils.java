// Stand-in for NetEase NRTC's IoUtils.
package com.netease.nrtc.base;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
