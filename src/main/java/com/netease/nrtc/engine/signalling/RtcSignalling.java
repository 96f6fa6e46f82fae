/*
 * Exchanges small JSON control messages with remote peers to request video key frames and to keep
 * each peer's audio mute, camera and mode state in sync. Public calls check the started flag under
 * the object lock and then queue work on one single-thread executor, so packet building, parsing,
 * the serial counter and the pending-ack table are handled in submission order. Outgoing packets
 * reach the listener as JSON through sendPacket, and packets with a timeout stay in pendingPackets
 * until every target acknowledges. start must run before send or onReceive do anything.
 */
package com.netease.nrtc.engine.signalling;

import com.netease.nrtc.base.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class RtcSignalling {
    private boolean started;
    /**
     * Next serial to hand out; it starts at 0 and is incremented only inside queued work, so the
     * first packet sent has serial 0.
     */
    long sequence;
    final Executor executor;
    /**
     * Packets awaiting acknowledgement, keyed by serial; an entry is removed once every target in
     * its list has acked.
     */
    ConcurrentHashMap<Long, PacketTimeoutTask> pendingPackets;
    SignallingListener listener;
    private final SignallingListener initialListener;
    Timer timer;
    /**
     * Latest known state per remote peer id, together with the serial that last set each field,
     * used to drop stale or repeated updates.
     */
    Map<Long, RtcSignalling.SyncState> stateMap;

    public RtcSignalling(SignallingListener listener) {
        this.started = false;
        this.sequence = 0L;
        this.pendingPackets = new ConcurrentHashMap<>();
        this.stateMap = new HashMap<>();
        // A single worker thread runs queued tasks one at a time in the order they were queued.
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public final Thread newThread(Runnable r) {
                return new Thread(r, "nrtc_signalling");
            }
        });
        this.listener = listener;
        this.initialListener = listener;
    }

    public synchronized void start() {
        Trace.i("RtcSignalling", "start");
        if (!this.started) {
            // The timer is created on the worker thread, so any send queued after start finds it
            // in place; the tables are cleared so a restart begins empty, and the listener given
            // to the constructor is set again.
            this.executor.execute(new Runnable() {
                public final void run() {
                    RtcSignalling.this.listener = RtcSignalling.this.initialListener;
                    RtcSignalling.this.timer = new Timer("nrtc_signalling_timer");
                    RtcSignalling.this.pendingPackets.clear();
                    RtcSignalling.this.stateMap.clear();
                }
            });
            // The flag flips before the queued reset has run; later calls queue behind the reset,
            // so they still see its effects.
            this.started = true;
        }
    }

    public synchronized void shutdown() {
        Trace.i("RtcSignalling", "shutdown start");
        if (this.started) {
            // This runs after any work already queued, so earlier sends still reach the listener;
            // afterwards sendPacket and processCommand find no listener and emit nothing.
            this.executor.execute(new Runnable() {
                public final void run() {
                    RtcSignalling.this.timer.cancel();
                    RtcSignalling.this.pendingPackets.clear();
                    RtcSignalling.this.stateMap.clear();
                    RtcSignalling.this.listener = null;
                }
            });
            this.started = false;
            Trace.i("RtcSignalling", "shutdown done");
        } else {
            Trace.i("RtcSignalling", "shutdown no start");
        }
    }

    /**
     * Queues one packet built from the command's settings and returns 0, or returns -1 when
     * command is null, targets is empty or the engine is not started. The targets list is stored
     * in the packet as given and processAck later removes ids from it.
     */
    public synchronized int send(final RtcSignalling.SignallingCommand command, final SyncState state, final List<Long> targets) {
        if (command != null && targets.size() != 0) {
            if (!this.started)
                return -1;
            this.executor.execute(new Runnable() {
                public final void run() {
                    SignallingPacket packet = new SignallingPacket();
                    // The serial is assigned on the worker thread, so serials follow the order in
                    // which sends were queued.
                    packet.serial = RtcSignalling.this.sequence++;
                    packet.command = command.mTag;
                    packet.broadcast = command.mBroadcast;
                    packet.retry = command.mRetry;
                    packet.targets = targets;
                    packet.timeout = command.mTimeout;
                    packet.state = state;
                    packet.stateful = command.mStateful;
                    RtcSignalling.this.sendPacket(packet);
                }
            });
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Queues parsing of one incoming message from targetId and returns 0, or returns -1 when not
     * started; ACK packets settle pending sends and everything else goes to processCommand.
     */
    public synchronized int onReceive(final String json, final long targetId) {
        if (!this.started) {
            return -1;
        } else {
            this.executor.execute(new Runnable() {
                public final void run() {
                    // parsePacket never returns null: when the JSON cannot be read it returns a
                    // packet with command 0 and serial 0, which processCommand acknowledges and
                    // then logs as unsupported.
                    SignallingPacket packet = RtcSignalling.parsePacket(json);
                    if (packet.command == RtcSignalling.SignallingCommand.ACK.mTag) {
                        RtcSignalling.this.processAck(packet, targetId);
                    } else {
                        RtcSignalling.this.processCommand(packet, targetId);
                    }
                }
            });
            return 0;
        }
    }

    /**
     * Serialises a packet with c set to the command tag and v holding the serial plus only the
     * fields that belong to that command; e.g. SYNC_MODE with mode 2 and serial 7 gives c=4 and v
     * with serial 7 and mode 2. For SYNC_ALL_STATUS, null fields are left out. Returns null if
     * building fails.
     */
    private static String toJson(SignallingPacket packet) {
        String json = null;
        try {
            JSONObject serverReader = new JSONObject();
            serverReader.put("c", packet.command);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", packet.serial);
            if (packet.command == RtcSignalling.SignallingCommand.SYNC_AUDIO_MUTE.mTag) {
                jsonObject.put("mute", packet.state.audioMute);
            }

            if (packet.command == RtcSignalling.SignallingCommand.SYNC_VIDEO_CAMERA.mTag) {
                jsonObject.put("camera", packet.state.videoCamera);
            }

            if (packet.command == RtcSignalling.SignallingCommand.SYNC_MODE.mTag) {
                jsonObject.put("mode", packet.state.mode);
            }

            if (packet.command == RtcSignalling.SignallingCommand.SYNC_ALL_STATUS.mTag) {
                if (packet.state.audioMute != null) {
                    jsonObject.put("mute", packet.state.audioMute);
                }

                if (packet.state.videoCamera != null) {
                    jsonObject.put("camera", packet.state.videoCamera);
                }

                if (packet.state.mode != null) {
                    jsonObject.put("mode", packet.state.mode);
                }

                if (packet.state.record != null) {
                    jsonObject.put("record", packet.state.record);
                }
            }

            serverReader.put("v", jsonObject);
            json = serverReader.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reverse of toJson. serial defaults to 0 when v has no serial, and a missing v leaves serial
     * at 0 and state null. Because serial and state are stored only after every field has been
     * read, any JSONException thrown earlier also leaves them at 0 and null while command is kept.
     */
    static SignallingPacket parsePacket(String json) {
        SignallingPacket packet1 = new SignallingPacket();

        try {
            JSONObject ex = new JSONObject(json);
            int command = ex.getInt("c");
            packet1.command = command;
            if (!ex.isNull("v")) {
                SyncState state = new SyncState();
                JSONObject jr = ex.getJSONObject("v");
                long serial = 0L;
                if (!jr.isNull("serial")) {
                    serial = jr.getLong("serial");
                }

                if (command == RtcSignalling.SignallingCommand.SYNC_AUDIO_MUTE.mTag) {
                    state.audioMute = Boolean.valueOf(jr.getBoolean("mute"));
                }

                if (command == RtcSignalling.SignallingCommand.SYNC_VIDEO_CAMERA.mTag) {
                    state.videoCamera = Boolean.valueOf(jr.getBoolean("camera"));
                }

                if (command == RtcSignalling.SignallingCommand.SYNC_MODE.mTag) {
                    state.mode = Integer.valueOf(jr.getInt("mode"));
                }

                if (command == RtcSignalling.SignallingCommand.SYNC_ALL_STATUS.mTag) {
                    // each field is optional in a full status sync
                    try {
                        state.audioMute = Boolean.valueOf(jr.getBoolean("mute"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.videoCamera = Boolean.valueOf(jr.getBoolean("camera"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.mode = Integer.valueOf(jr.getInt("mode"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        state.record = Boolean.valueOf(jr.getBoolean("record"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                packet1.serial = serial;
                packet1.state = state;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packet1;
    }

    /**
     * Removes the acking peer from the pending packet's target list and drops the entry once that
     * list is empty; e.g. a broadcast to [5, 9] stays pending after 5 acks and is removed after 9
     * acks. Acks for unknown serials are ignored.
     */
    void processAck(SignallingPacket packet, long targetId) {
        PacketTimeoutTask task = this.pendingPackets.get(packet.serial);
        if (task != null) {
            SignallingPacket sp = task.packet;
            sp.targets.remove(Long.valueOf(targetId));
            if (sp.targets.size() == 0) {
                this.pendingPackets.remove(Long.valueOf(packet.serial));
            }
        }

    }

    void processCommand(SignallingPacket packet, long targetId) {
        // every command with a serial is acknowledged, except key frame requests
        if (packet.serial >= 0L && packet.command != RtcSignalling.SignallingCommand.REQ_VIDEO_KEY_FRAME.mTag) {
            // The ack carries the incoming serial and has timeout 0, so it is sent once and never
            // waits for an ack itself.
            SignallingPacket ack = new SignallingPacket();
            ack.command = RtcSignalling.SignallingCommand.ACK.mTag;
            ack.serial = packet.serial;
            ack.broadcast = false;
            ack.retry = 0;
            ack.timeout = 0;
            ack.stateful = false;
            List<Long> targets = new ArrayList<>();
            targets.add(Long.valueOf(targetId));
            ack.targets = targets;
            this.sendPacket(ack);
        }

        if (packet.command == RtcSignalling.SignallingCommand.REQ_VIDEO_KEY_FRAME.mTag) {
            if (this.listener != null) {
                this.listener.onKeyFrameRequest(targetId);
            }
        } else {
            // Each sync field is updated only when the packet's serial is newer than the last one
            // applied to that field, so reordered or repeated packets are ignored; e.g. mute
            // serials 3 then 2 apply only 3. The first update always passes, because stored
            // serials start at -1.
            boolean changed;
            if (packet.command == RtcSignalling.SignallingCommand.SYNC_AUDIO_MUTE.mTag) {
                SyncState syncState = this.stateMap.get(targetId);
                if (syncState == null) {
                    syncState = new SyncState();
                }

                if (packet.serial > syncState.lastAudioMuteSerial) {
                    // A stored serial below 0 means the field was never set, which always counts
                    // as a change and is reported.
                    changed = syncState.lastAudioMuteSerial < 0L || syncState.lastAudioMuteSerial >= 0L && syncState.audioMute != packet.state.audioMute;
                    syncState.lastAudioMuteSerial = packet.serial;
                    syncState.audioMute = packet.state.audioMute;
                    this.stateMap.put(targetId, syncState);
                    if (this.listener != null && changed) {
                        this.listener.onAudioMute(targetId, syncState.audioMute.booleanValue());
                    }
                }
            } else if (packet.command == RtcSignalling.SignallingCommand.SYNC_VIDEO_CAMERA.mTag) {
                SyncState syncState = this.stateMap.get(targetId);
                if (syncState == null) {
                    syncState = new SyncState();
                }

                if (packet.serial > syncState.lastVideoCameraSerial) {
                    changed = syncState.lastVideoCameraSerial < 0L || syncState.lastVideoCameraSerial >= 0L && syncState.videoCamera != packet.state.videoCamera;
                    syncState.lastVideoCameraSerial = packet.serial;
                    syncState.videoCamera = packet.state.videoCamera;
                    this.stateMap.put(targetId, syncState);
                    if (this.listener != null && changed) {
                        this.listener.onVideoCamera(targetId, syncState.videoCamera.booleanValue());
                    }
                }
            } else if (packet.command == RtcSignalling.SignallingCommand.SYNC_MODE.mTag) {
                SyncState syncState = this.stateMap.get(targetId);
                if (syncState == null) {
                    syncState = new SyncState();
                }

                if (packet.serial > syncState.lastModeSerial) {
                    changed = syncState.lastModeSerial < 0L || syncState.lastModeSerial >= 0L && !syncState.mode.equals(packet.state.mode);
                    syncState.lastModeSerial = packet.serial;
                    syncState.mode = packet.state.mode;
                    this.stateMap.put(targetId, syncState);
                    if (this.listener != null && changed) {
                        this.listener.onMode(targetId, syncState.mode.intValue());
                    }
                }
            } else if (packet.command == RtcSignalling.SignallingCommand.SYNC_ALL_STATUS.mTag) {
                // A full status sync checks each field it carries against that field's own last
                // serial, so a field already set by a newer single-field packet is kept; changes
                // are reported in the order mode, camera, audio.
                SyncState syncState = this.stateMap.get(targetId);
                if (syncState == null) {
                    syncState = new SyncState();
                }

                if (packet.state.mode != null && packet.serial > syncState.lastModeSerial) {
                    changed = syncState.lastModeSerial < 0L || syncState.lastModeSerial >= 0L && !syncState.mode.equals(packet.state.mode);
                    syncState.lastModeSerial = packet.serial;
                    syncState.mode = packet.state.mode;
                    if (this.listener != null && changed) {
                        this.listener.onMode(targetId, syncState.mode.intValue());
                    }
                }

                if (packet.state.videoCamera != null && packet.serial > syncState.lastVideoCameraSerial) {
                    changed = syncState.lastVideoCameraSerial < 0L || syncState.lastVideoCameraSerial >= 0L && !syncState.videoCamera.equals(packet.state.videoCamera);
                    syncState.lastVideoCameraSerial = packet.serial;
                    syncState.videoCamera = packet.state.videoCamera;
                    if (this.listener != null && changed) {
                        this.listener.onVideoCamera(targetId, syncState.videoCamera.booleanValue());
                    }
                }

                if (packet.state.audioMute != null && packet.serial > syncState.lastAudioMuteSerial) {
                    changed = syncState.lastAudioMuteSerial < 0L || syncState.lastAudioMuteSerial >= 0L && !syncState.audioMute.equals(packet.state.audioMute);
                    syncState.lastAudioMuteSerial = packet.serial;
                    syncState.audioMute = packet.state.audioMute;
                    if (this.listener != null && changed) {
                        this.listener.onAudioMute(targetId, syncState.audioMute.booleanValue());
                    }
                }

                // Stored once at the end, which also creates an entry for a new peer even when no
                // field was applied.
                this.stateMap.put(targetId, syncState);
            } else {
                Trace.i("RtcSignalling", "unsupported command ->" + packet.command);
            }
        }

    }

    /**
     * Forgets one peer's stored state, so that peer's next update of any field is accepted and
     * reported as a change; does nothing when not started.
     */
    synchronized void clearState(final long targetId) {
        if (this.started) {
            this.executor.execute(new Runnable() {
                public final void run() {
                    RtcSignalling.this.stateMap.remove(Long.valueOf(targetId));
                }
            });
        }

    }

    /**
     * Hands the JSON to the listener and, for commands with a timeout, schedules a
     * PacketTimeoutTask after that many milliseconds and records it under the packet's serial so
     * that processAck can find it.
     */
    void sendPacket(SignallingPacket packet) {
        // broadcast packets are addressed to target 0
        if (this.listener != null) {
            this.listener.onSignal(toJson(packet), packet.broadcast ? 0L : packet.targets.get(0).longValue());
        }

        // ACKs and key frame requests have timeout 0, so they are never tracked.
        if (packet.timeout > 0) {
            try {
                PacketTimeoutTask task = new PacketTimeoutTask(packet);
                this.timer.schedule(task, task.packet.timeout);
                this.pendingPackets.put(packet.serial, task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every call this class makes on the listener runs on the nrtc_signalling worker thread.
     */
    public interface SignallingListener {
        void onSignal(String json, long targetId);

        void onKeyFrameRequest(long targetId);

        void onAudioMute(long targetId, boolean mute);

        void onVideoCamera(long targetId, boolean camera);

        void onMode(long targetId, int mode);
    }

    /**
     * Each command fixes its wire tag, its ack timeout in milliseconds, its retry count, whether
     * it is broadcast (sent to target 0) and whether it carries state. The tags are the c values
     * on the wire, so they must match what peers send.
     */
    public static enum SignallingCommand {
        REQ_VIDEO_KEY_FRAME(1, 0, 0, false, false),
        SYNC_AUDIO_MUTE(2, 300, 5, true, true),
        SYNC_VIDEO_CAMERA(3, 300, 10, true, true),
        SYNC_MODE(4, 300, 10, true, true),
        SYNC_ALL_STATUS(10, 300, 10, false, true),
        ACK(100, 0, 0, false, false);

        public int mTag;
        public int mTimeout;
        public int mRetry;
        public boolean mBroadcast;
        public boolean mStateful;

        private SignallingCommand(int tag, int timeout, int retry, boolean broadcast, boolean stateful) {
            this.mTag = tag;
            this.mTimeout = timeout;
            this.mRetry = retry;
            this.mBroadcast = broadcast;
            this.mStateful = stateful;
        }
    }

    /**
     * One message in either direction; while the packet is pending, targets lists the peers that
     * have not yet acknowledged it.
     */
    static final class SignallingPacket {
        long serial;
        int command;
        int timeout;
        int retry;
        boolean broadcast;
        List<Long> targets;
        SyncState state;
        boolean stateful;
    }

    /**
     * Holds the sync fields of one peer or of one packet, where a null field means absent; each
     * last serial starts at -1, so any serial from 0 up counts as newer.
     */
    static final class SyncState {
        Integer mode;
        Boolean audioMute;
        Boolean videoCamera;
        long lastAudioMuteSerial = -1L;
        long lastVideoCameraSerial = -1L;
        long lastModeSerial = -1L;
        long lastRecordSerial = -1L;
        Boolean record;

        SyncState(boolean audioMute, boolean videoCamera, int mode) {
            this.mode = Integer.valueOf(mode);
            this.audioMute = Boolean.valueOf(audioMute);
            this.videoCamera = Boolean.valueOf(videoCamera);
            this.record = Boolean.valueOf(false);
        }

        SyncState() {
        }
    }

    /**
     * Fires once on the timer thread after the packet's timeout and passes the packet back to the
     * worker thread through TimeoutRunnable, so timeout handling is queued in order with the other
     * work.
     */
    final class PacketTimeoutTask extends TimerTask {
        SignallingPacket packet;

        PacketTimeoutTask(SignallingPacket packet) {
            this.packet = packet;
        }

        public final void run() {
            RtcSignalling.this.executor.execute(new TimeoutRunnable(RtcSignalling.this, this.packet));
        }
    }
}
