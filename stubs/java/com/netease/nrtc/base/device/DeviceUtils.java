// Stand-in for NetEase NRTC's DeviceUtils: core count and numbers read from system files.
package com.netease.nrtc.base.device;

import com.netease.nrtc.base.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public final class DeviceUtils {
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The number on the file's first line, or 0 when it cannot be read. */
    public static long readLong(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
