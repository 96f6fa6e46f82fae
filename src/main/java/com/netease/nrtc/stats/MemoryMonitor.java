/*
 * Holds this process's PSS and the device's available memory in megabytes, which the
 * MemoryMonitor$1 and MemoryMonitor$2 runnables fill in on the worker thread handler.
 */
package com.netease.nrtc.stats;

import android.app.ActivityManager;
import android.os.Handler;

import com.netease.nrtc.utility.WorkerThread;

import java.lang.ref.SoftReference;

public final class MemoryMonitor {

    /**
     * Volatile so that writes made on the handler thread are visible to other threads.
     */
    volatile long pssMemoryMb = 0;
    volatile long availMemoryMb = 0;
    ActivityManager.MemoryInfo memoryInfo;
    int[] pids;

    private int sampleCount;
    SoftReference<ActivityManager> memoryManagerRef;
    final Handler handler;

    MemoryMonitor() {
        sampleCount = 0;
        // Starts empty so the first runnable to run looks up the ActivityManager.
        memoryManagerRef = new SoftReference<>(null);
        handler = WorkerThread.getInstance().handler;

        memoryInfo = new ActivityManager.MemoryInfo();
        // Only this process's id is queried for PSS.
        pids = new int[] { android.os.Process.myPid() };
    }

}
