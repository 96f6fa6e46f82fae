// Stand-in for NetEase NRTC's RoomServerClient: the room server client a RoomServerCallback belongs to.
package com.netease.nrtc.engine.signalling;

final class RoomServerClient {
}
