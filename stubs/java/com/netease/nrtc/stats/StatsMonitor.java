// Stand-in for NetEase NRTC's StatsMonitor: counts the statistics ticks (the monitors log every 30th).
package com.netease.nrtc.stats;

public final class StatsMonitor {
    public static volatile long tickCount;
}
