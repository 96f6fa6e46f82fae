// Stand-in for NetEase NRTC's RtcConfig: what the room server said about a call's channel.
package com.netease.nrtc.engine.rawapi;

import java.util.List;

public class RtcConfig {
    public int appKeyChannel;
    public long channel;
    public byte[] encryptToken;
    public List<List<String>> turn;
    public List<String> proxy;
    public boolean grayReleased;
    public String roomServerToken;
    public boolean p2p;
    public boolean dTunnel;
    public boolean gpl;
}
