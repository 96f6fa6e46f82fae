/*
 * Keeps the latest total CPU usage, app CPU usage and core frequency, refreshed by sample() on the
 * shared worker thread handler and read through the synchronized getters. Each sample reads one
 * randomly chosen core's frequency. Below API level 26 it then clears the sample lists, reads the
 * process stat file and /proc/stat, and after a 15 ms delay reads both again before
 * computing percentages from the aggregate lines of the two reads. Values are logged whenever
 * StatsMonitor.tickCount is a multiple of 30.
 */
package com.netease.nrtc.stats;

import android.os.Handler;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.VersionUtils;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.handler.HandlerUtils;
import com.netease.nrtc.utility.WorkerThread;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public final class CpuMonitor {

    private final Handler handler;
    int totalCpuUsage = 0;
    int appCpuUsage = 0;
    int maxCoreCount;
    int coreCount;
    /**
     * Last positive reading of scaling_cur_freq, which the kernel reports in kHz.
     */
    long cpuFreq = 0;
    long lastSampleTime;

    /**
     * Per-line idle and total jiffies from /proc/stat, appended in file order: the aggregate "cpu"
     * line first, then each "cpuN" line, for every read since the last clear.
     */
    ArrayList<Long> idleSamples;
    ArrayList<Long> totalSamples;
    ArrayList<Long> busySamples;
    ArrayList<Long> ioWaitSamples;

    private String procStatPath;
    /**
     * Sum of utime, stime, cutime and cstime of this process, in clock ticks.
     */
    long processJiffies;
    Random random;
    private StringBuilder readBuffer;


    CpuMonitor() {
        this.random = new Random();
        this.readBuffer = new StringBuilder();
        this.handler = WorkerThread.getInstance().handler;
        idleSamples = new ArrayList<>();
        totalSamples = new ArrayList<>();
        busySamples = new ArrayList<>();
        ioWaitSamples = new ArrayList<>();

        int myPid = android.os.Process.myPid();
        procStatPath = "/proc/" + myPid + "/stat";
    }


    public final synchronized void sample() {
        HandlerUtils.post(this.handler, new Runnable() {
            @Override
            public final void run() {
                // A random core is read each time, so the stored frequency may come from a
                // different core on every sample.
                String cpuFreqPath = "/sys/devices/system/cpu/cpu" + random.nextInt(DeviceUtils.getCpuCount()) + "/cpufreq/scaling_cur_freq";
                long cpuFreq = DeviceUtils.readLong(cpuFreqPath);
                if (cpuFreq > 0) {
                    synchronized (CpuMonitor.this) {
                        CpuMonitor.this.cpuFreq = cpuFreq;
                    }
                }

                if (VersionUtils.isAtLeast(26)) {
                    // usage sampling is skipped from API level 26 on
                    if (StatsMonitor.tickCount % 30 == 0) {
                        // The kHz value divided by 1,000,000 is printed as GHz, e.g. 1804800
                        // becomes "1.80".
                        Trace.info("CPUMonitor", String.format(Locale.US,
                                "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s GHz]",
                                totalCpuUsage, appCpuUsage, String.format(Locale.US,"%.2f", CpuMonitor.this.cpuFreq/1000000.))
                        );
                    }
                    // Returning here means the usage fields are never updated on these versions
                    // and keep their last values, zero by default.
                    return;
                }
                // Clearing first keeps the lists holding only this sample's readings.
                CpuMonitor.this.idleSamples.clear();
                CpuMonitor.this.totalSamples.clear();
                // This call also performs the first /proc/stat read, because readProcStat ends by
                // calling readSystemStats.
                CpuMonitor.this.readProcStat();  // read proc stat of app
                final int firstCount = CpuMonitor.this.totalSamples.size();
                HandlerUtils.postDelayed(CpuMonitor.this.handler, new Runnable() {
                    @Override
                    public final void run() {
                        long startJiffies = CpuMonitor.this.processJiffies;
                        CpuMonitor.this.readProcStat(); // read proc stat of app and system stat including all cores
                        if (firstCount > 0 && CpuMonitor.this.idleSamples.size() > firstCount && CpuMonitor.this.totalSamples.size() > firstCount
                                && CpuMonitor.this.totalSamples.get(firstCount) > CpuMonitor.this.totalSamples.get(0)) {
                            synchronized (CpuMonitor.this) {
                                // Busy share of the difference between the aggregate lines of the two reads: totals 1000
                                // and 1200 with idles 600 and 750 give 100 * (200 - 150) / 200 = 25.
                                totalCpuUsage = (int)(100 * (CpuMonitor.this.totalSamples.get(firstCount) - CpuMonitor.this.totalSamples.get(0) -
                                        (CpuMonitor.this.idleSamples.get(firstCount) - CpuMonitor.this.idleSamples.get(0))) /
                                        (CpuMonitor.this.totalSamples.get(firstCount) - CpuMonitor.this.totalSamples.get(0)));

                                // Process jiffies used between the two reads as a percentage of the same total
                                // difference; 50 jiffies over a difference of 200 gives 25.
                                appCpuUsage = (int)((CpuMonitor.this.processJiffies - startJiffies) * 100 /
                                        (CpuMonitor.this.totalSamples.get(firstCount) - CpuMonitor.this.totalSamples.get(0)));
                            }
                        }
                    }
                }, 15);

                // Logs the values as they stand now, before the delayed read has updated them.
                if (StatsMonitor.tickCount % 30 == 0) {
                    Trace.info("CPUMonitor", String.format(Locale.US,
                            "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s GHz]",
                            totalCpuUsage, appCpuUsage, String.format(Locale.US,"%.2f", CpuMonitor.this.cpuFreq/1000000.))
                    );
                }
            }
        });
    }

    public final synchronized int getTotalCpuUsage() {
        return totalCpuUsage;
    }

    public final synchronized int getAppCpuUsage() {
        return appCpuUsage;
    }

    public final synchronized long getCpuFreq() {
        return cpuFreq;
    }

    final void readProcStat() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(procStatPath));
            readBuffer.setLength(0);

            String line;
            while ((line = reader.readLine()) != null)
                readBuffer.append(line).append("\n");

            String[] slots = readBuffer.toString().split(" ");

            // Fields 14 to 17 of the stat line, counting from one, are utime, stime, cutime and
            // cstime; splitting on single spaces puts them at indices 13 to 16.
            long utime = Long.parseLong(slots[13]);
            long stime = Long.parseLong(slots[14]);
            long cutime = Long.parseLong(slots[15]);
            long cstime = Long.parseLong(slots[16]);
            processJiffies = utime + stime + cutime + cstime;
        } catch (FileNotFoundException e) {
            Trace.warn("CPUMonitor", "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        // Runs even if the process read failed, in which case processJiffies keeps its earlier
        // value.
        readSystemStats();
    }

    private void readSystemStats() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));

            String line;
            // Reading stops at the first line that does not start with "cpu", so only the
            // aggregate and per-core lines are parsed.
            while ((line = reader.readLine()) != null && line.startsWith("cpu")) {
                String[] slots = line.split("\\s+");
                idleSamples.add(Long.parseLong(slots[4]));
                // Total is user, nice, system, idle, iowait, irq and softirq (columns 1 to 7);
                // idle alone is column 4.
                totalSamples.add(Long.parseLong(slots[1]) + Long.parseLong(slots[2]) +
                        Long.parseLong(slots[3]) + Long.parseLong(slots[4]) +
                        Long.parseLong(slots[6]) + Long.parseLong(slots[5]) +
                        Long.parseLong(slots[7]));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
