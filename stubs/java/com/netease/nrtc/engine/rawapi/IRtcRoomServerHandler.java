// Stand-in for NetEase NRTC's IRtcRoomServerHandler: the result of a room server request.
package com.netease.nrtc.engine.rawapi;

public interface IRtcRoomServerHandler {
    void onResult(int code, String message);
}
