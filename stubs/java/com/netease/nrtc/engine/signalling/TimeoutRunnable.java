// Stand-in for NetEase NRTC's TimeoutRunnable: a signalling packet not acknowledged in time is sent again
// while it has retries left, else dropped.
package com.netease.nrtc.engine.signalling;

final class TimeoutRunnable implements Runnable {
    private final RtcSignalling signalling;
    private final RtcSignalling.SignallingPacket packet;

    TimeoutRunnable(RtcSignalling signalling, RtcSignalling.SignallingPacket packet) {
        this.signalling = signalling;
        this.packet = packet;
    }

    @Override
    public void run() {
        if (signalling.pendingPackets.remove(packet.serial) != null && packet.retry-- > 0) {
            signalling.sendPacket(packet);
        }
    }
}
