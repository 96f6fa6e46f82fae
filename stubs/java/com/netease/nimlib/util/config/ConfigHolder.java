// Stand-in for NetEase NIM SDK's ConfigHolder: whether the SDK's file housekeeping is on.
package com.netease.nimlib.util.config;

public final class ConfigHolder {
    private static final ConfigHolder instance = new ConfigHolder();
    private boolean enabled = true;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
