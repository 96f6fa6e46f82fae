/*
 * Refreshes availMemoryMb from the device-wide available memory, filling the monitor's reused
 * MemoryInfo object through a lazily cached ActivityManager.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.SoftReference;

final class MemoryMonitor$2 implements Runnable {

    final MemoryMonitor monitor;
    final Context context;

    MemoryMonitor$2(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void run() {
        ActivityManager memoryManager = this.monitor.memoryManagerRef.get();
        if ( memoryManager == null ) {
            memoryManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            this.monitor.memoryManagerRef = new SoftReference<>(memoryManager);
        }

        // Writes into the monitor's shared MemoryInfo instead of allocating one per run.
        memoryManager.getMemoryInfo(this.monitor.memoryInfo);

        long availMemory = this.monitor.memoryInfo.availMem;
        // availMem is in bytes, so dividing twice by 1024 gives whole megabytes: 3221225472
        // becomes 3072.
        this.monitor.availMemoryMb = availMemory / 1024l / 1024l;
    }
}
