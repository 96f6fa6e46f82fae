/*
 * Refreshes pssMemoryMb with this process's total PSS. It reuses the cached ActivityManager while
 * its soft reference still holds one and looks it up again otherwise.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.lang.ref.SoftReference;

final class MemoryMonitor$1 implements Runnable {

    final MemoryMonitor monitor;
    final Context context;

    MemoryMonitor$1(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public final void run() {
        ActivityManager memoryManager = this.monitor.memoryManagerRef.get();
        if ( memoryManager == null ) {
            // Rebuilds the soft reference when the manager was never fetched or has been cleared
            // under memory pressure.
            memoryManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            this.monitor.memoryManagerRef = new SoftReference<>(memoryManager);
        }

        Debug.MemoryInfo[] memoryInfos = memoryManager.getProcessMemoryInfo(this.monitor.pids);
        if ( memoryInfos != null && memoryInfos.length > 0 ) {
            // getTotalPss is in kilobytes, so integer division by 1024 gives megabytes: 153700 kB
            // becomes 150.
            this.monitor.pssMemoryMb = memoryInfos[0].getTotalPss() / 1024;
        } else {
            // When no info comes back for the pid, the field is set to zero rather than keeping
            // its old value.
            this.monitor.pssMemoryMb = 0;
        }
    }
}
