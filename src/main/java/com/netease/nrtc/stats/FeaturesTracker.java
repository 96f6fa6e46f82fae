/*
 * Collects which SDK features were used and uploads them as one JSON report. track and trackValue
 * lazily create the singleton and record each feature once, setting a bit in enabledFeatures and
 * packing {"value":1} under the feature's name into the payload. report fills every other named
 * feature with value 0, or with -1 when it is listed in reportedFeatures. It then adds time, uid
 * and appkey, posts the JSON on a background task and drops the instance, so the next track call
 * starts a fresh payload. All static entry points synchronize on the class.
 */
package com.netease.nrtc.stats;

import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpUtils;
import com.netease.nrtc.engine.config.EngineConfig;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturesTracker {

    /**
     * Starts at -1 so the first pre-increment yields 0. The constants are numbered 0 to 35 in
     * declaration order, and each is also its bit position in enabledFeatures, so ids must stay
     * below 64.
     */
    private static int counter = -1;
    public static final int FEATURE_P2P = ++counter;
    public static final int FEATURE_MEETING = ++counter;
    public static final int FEATURE_BYPASS = ++counter;
    public static final int FEATURE_CALL_CONTROL_TYPE = ++counter;
    public static final int FEATURE_SELF_MUTE = ++counter;
    public static final int FEATURE_SELF_MIC_MUTE = ++counter;
    public static final int FEATURE_SWITCH_P2P_TYPE = ++counter;
    public static final int FEATURE_SET_SPEAKER = ++counter;
    public static final int FEATURE_NET_DETECT = ++counter;
    public static final int FEATURE_BEAUTIFY = ++counter;
    public static final int FEATURE_WATER_MARK = ++counter;
    public static final int FEATURE_AUDIO_SAMPLES = ++counter;
    public static final int FEATURE_VIDEO_SAMPLES = ++counter;
    public static final int FEATURE_PRE_VIEW_MIRROR = ++counter;
    public static final int FEATURE_CODE_MIRROR = ++counter;
    public static final int FEATURE_CUSTOM_AUDIO = ++counter;
    public static final int FEATURE_CUSTOM_VIDEO = ++counter;
    public static final int FEATURE_AUDIO_MIX = ++counter;
    public static final int FEATURE_SNAP_SHOT = ++counter;
    public static final int FEATURE_RECORD = ++counter;
    public static final int FEATURE_AUDIO_RECORD = ++counter;
    public static final int FEATURE_DISPLAY = ++counter;
    public static final int FEATURE_ANDROID_COMPATIBILITY = ++counter;
    public static final int FEATURE_HD_AUDIO = ++counter;
    public static final int FEATURE_VIDEO_QUALITY = ++counter;
    public static final int FEATURE_FPS = ++counter;
    public static final int FEATURE_PREFERRED_VIDEO_ENCODER = ++counter;
    public static final int FEATURE_PREFERRED_VIDEO_DECODER = ++counter;
    public static final int FEATURE_VIDEO_MAX_ENCODE_BITRATE = ++counter;
    public static final int FEATURE_AUDIO_SCENE = ++counter;
    public static final int FEATURE_VIDEO_ADAPTIVE_STRATEGY = ++counter;
    public static final int FEATURE_ANS = ++counter;
    public static final int FEATURE_AGC = ++counter;
    public static final int FEATURE_DTX = ++counter;
    public static final int FEATURE_AEC = ++counter;
    public static final int FEATURE_AWC = ++counter;

    /**
     * Features that report packs with value -1 instead of 0 or 1.
     */
    private static final Set<Integer> reportedFeatures = new HashSet<>();
    /**
     * Maps each feature id to its JSON key; ids without a name are refused by packFeature and
     * skipped by report.
     */
    private static final SparseArray<String> featureNames;
    static {
        // Runs after the constants above, so counter is 35 here; the size is only an initial
        // capacity.
        featureNames = new SparseArray<>(counter);
        featureNames.put(FEATURE_P2P, "p2p");
        featureNames.put(FEATURE_MEETING, "meeting");
        featureNames.put(FEATURE_BYPASS, "bypass");
        featureNames.put(FEATURE_CALL_CONTROL_TYPE, "call_control_type");
        featureNames.put(FEATURE_SELF_MUTE, "self_mute");
        featureNames.put(FEATURE_SELF_MIC_MUTE, "self_mic_mute");
        featureNames.put(FEATURE_SWITCH_P2P_TYPE, "switch_p2p_type");
        featureNames.put(FEATURE_SET_SPEAKER, "set_speaker");
        featureNames.put(FEATURE_NET_DETECT, "net_detect");
        featureNames.put(FEATURE_BEAUTIFY, "beautify");
        featureNames.put(FEATURE_WATER_MARK, "water_mark");
        featureNames.put(FEATURE_AUDIO_SAMPLES, "audio_samples");
        featureNames.put(FEATURE_VIDEO_SAMPLES, "video_samples");
        featureNames.put(FEATURE_PRE_VIEW_MIRROR, "pre_view_mirror");
        featureNames.put(FEATURE_CODE_MIRROR, "code_mirror");
        featureNames.put(FEATURE_CUSTOM_AUDIO, "custom_audio");
        featureNames.put(FEATURE_CUSTOM_VIDEO, "custom_video");
        featureNames.put(FEATURE_AUDIO_MIX, "audio_mix");
        featureNames.put(FEATURE_SNAP_SHOT, "snap_shot");
        featureNames.put(FEATURE_RECORD, "record");
        featureNames.put(FEATURE_AUDIO_RECORD, "audio_record");
        featureNames.put(FEATURE_DISPLAY, "display");
        featureNames.put(FEATURE_ANDROID_COMPATIBILITY, "android_compatibility");
        featureNames.put(FEATURE_HD_AUDIO, "hd_audio");
        featureNames.put(FEATURE_VIDEO_QUALITY, "video_quality");
        featureNames.put(FEATURE_FPS, "fps");
        featureNames.put(FEATURE_PREFERRED_VIDEO_ENCODER, "prefered_video_encoder");
        featureNames.put(FEATURE_PREFERRED_VIDEO_DECODER, "prefered_video_decoder");
        featureNames.put(FEATURE_VIDEO_MAX_ENCODE_BITRATE, "video_max_encode_bitrate");
        featureNames.put(FEATURE_AUDIO_SCENE, "audio_scene");
        featureNames.put(FEATURE_VIDEO_ADAPTIVE_STRATEGY, "video_adaptive_strategy");
        featureNames.put(FEATURE_ANS, "ans");
        featureNames.put(FEATURE_AGC, "agc");
        featureNames.put(FEATURE_DTX, "dtx");
        featureNames.put(FEATURE_AEC, "aec");
        featureNames.put(FEATURE_AWC, "awc");
    }

    /**
     * Holds the session being tracked; null between a report and the next track call.
     */
    private static FeaturesTracker instance = null;

    /**
     * Bit k set means feature k has already been packed with value 1.
     */
    private long enabledFeatures = 0;
    /**
     * Accumulates the version header from the constructor, one object per feature, and at report
     * time the identity fields.
     */
    private final JSONObject payload = new JSONObject();

    public static synchronized void report() {
        if (instance != null) {
            JSONObject features = instance.payload;

            // Enabled features not listed in reportedFeatures are left as recordFeature packed
            // them, with value 1 and any ext.
            for (int i=0, c=featureNames.size(); i<c; i++) {
                int k = featureNames.keyAt(i);
                if (reportedFeatures.contains(k)) {
                    // Listed features are packed with -1 whatever their enabled bit.
                    packFeature(k, -1, null, features);
                    continue;
                }

                // Example: with only bits 0 and 9 set, p2p and beautify stay at 1 and every other
                // named feature gets 0.
                if ((instance.enabledFeatures & (1L << k)) == 0L) {
                    packFeature(k, 0, null, features);
                }
            }
            try {
                features.put("time", System.currentTimeMillis());
                features.put("uid", EngineConfig.uid);
                features.put("appkey", EngineConfig.appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The payload is turned into a string here, so later changes to it do not affect the
            // upload.
            new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{features.toString()});
            // Dropping the instance means a feature tracked after this report starts a new payload
            // and is reported again.
            instance = null;
        }
    }

    /**
     * Returns false only when the feature id has no name or packing fails.
     */
    public static synchronized boolean track(int feature) {
        return trackFeature(feature, null);
    }

    /**
     * The value is sent as the ext string, and only the first call per feature keeps it:
     * trackValue(FEATURE_FPS, 15) followed by trackValue(FEATURE_FPS, 30) reports "15".
     */
    public static synchronized boolean trackValue(int feature, int value) {
        return trackFeature(feature, String.valueOf(value));
    }

    private static synchronized boolean trackFeature(int feature, String ext) {
        if (instance == null) {
            instance = new FeaturesTracker();
        }
        return instance.recordFeature(feature, ext);
    }

    /**
     * Private, so instances come only from trackFeature. A failing put is printed, and the payload
     * is kept without that field.
     */
    private FeaturesTracker() {
        // version
        try {
            payload.put("ver", 1);
            payload.put("platform", "Android-" + Build.VERSION.RELEASE);
            payload.put("sdk_ver", IRtcEngine.versionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private synchronized boolean recordFeature(int feature, String ext) {
        // Shifting 1L rather than 1 keeps bits 32 to 35 valid; an int shift would wrap around.
        long mask = (1L << feature);
        // Repeat calls for an already recorded feature skip packing and return true.
        if ((enabledFeatures & mask) == 0L) {
            if (packFeature(feature, 1, ext, payload)) {
                // The bit is set only after packing succeeds, so a failed attempt can be retried.
                this.enabledFeatures |= mask;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds {"value": value, "ext": ext} under the feature's name in the given payload. A null or
     * empty ext is left out, and an unnamed id returns false without touching the payload.
     */
    private static boolean packFeature(int feature, int value, String ext, JSONObject payload) {
        if (featureNames.indexOfKey(feature) < 0) {
            return false;
        }

        JSONObject infoBuilder = new JSONObject();
        try {
            infoBuilder.put("value", value);
            if (ext != null && ext.length() > 0) {
                infoBuilder.put("ext", ext);
            }
            payload.put(featureNames.get(feature), infoBuilder);
        } catch (JSONException e) {
            Trace.error("FeaturesTracker", "Pack feature " + feature + " error: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Sends its first argument, a JSON string, as a UTF-8 POST with 10000 passed to HttpUtils as
     * the timeout. All errors are printed and swallowed, and nothing is retried.
     */
    static final class UploadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String url = "http://statistics.example/statistic/realtime/sdkFunctioninfo";
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=utf-8");

                byte[] json = strings[0].getBytes("UTF-8");
                HttpUtils.Response response = HttpUtils.post(url, headers, json, 10000);
                if (response != null) {
                    if (response.statusCode == 200) {
                        // On status 200 the body is parsed and its "code" read, with any failure
                        // ignored; the result is not used further.
                        try {
                            JSONObject result = new JSONObject(response.body);
                            result.getInt("code");
                        } catch (Exception ignored) {
                        }
                        if ("rel".equals("dev")) {
                            Trace.info("FeaturesTracker", "Features:" + strings[0]);
                        }
                    } else {
                        // Non-200 responses are only logged; a null response produces no output.
                        Trace.info("FeaturesTracker", "Upload response:" + response.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
