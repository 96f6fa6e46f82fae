// Stand-in for NetEase NRTC's IRtcEngine: only its version name is asked for.
package com.netease.nrtc.engine.rawapi;

public interface IRtcEngine {
    String VERSION_NAME = "stand-in";

    static String versionName() {
        return VERSION_NAME;
    }
}
