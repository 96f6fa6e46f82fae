// Stand-in for NetEase NRTC's EngineConfig: the engine's user id and app key.
package com.netease.nrtc.engine.config;

public final class EngineConfig {
    public static long uid;
    public static String appKey;
}
