// Stand-in for NetEase NIM SDK's StatusBarNotificationConfig: how message notices sound and group.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean notificationFolded = true;
}
