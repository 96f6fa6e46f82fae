/*
 * Covers the private voice, photo and video editors for "ta1001", with record-audio and storage
 * permissions granted in setUp. Each test supplies media the test runtime lacks: fixed bytes
 * written into the recorder's file, a picked file returned as an activity result, or a frame
 * registered with ShadowMediaMetadataRetriever. It then saves, waits for the screen to finish, and
 * checks the entry stored under messageHelper.edited on me and that its url is in
 * server.uploads.files. Finally it reopens the editor to see the media reloaded.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PrivateMediaTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the saved entries of one media type ("audio", "image" or "video") from the account
     * object the server updates.
     */
    private JsonArray edited(String type) {
        return me.getAsJsonObject("messageHelper").getAsJsonObject("edited").getAsJsonArray(type);
    }

    private void touch(View view, int action) {
        // Builds a single event at (0,0) with downTime 0 and the current uptime; only the action
        // matters to the hold-to-record view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void aVoiceClipIsRefusedWhenTooShortThenSavedAndReloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(EditPrivateVocieActivity.class).setup().get();
        View hold = activity.findViewById(R.id.tv_submit);
        // Pressing and releasing at once is shorter than the minimum, which gives the too-short
        // toast.
        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());

        touch(hold, MotionEvent.ACTION_DOWN);
        // Idling the main looper 2100 ms between press and release advances the clock so the
        // recording counts as long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_voice).getVisibility());
        // no microphone here: the recorder's output file gets the clip it would have written
        Field field = EditPrivateVocieActivity.class.getDeclaredField("recordFile");
        field.setAccessible(true);
        File clip = (File) field.get(activity);
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 102, 116, 121, 112});
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(activity::isFinishing);
        JsonObject saved = edited("audio").get(0).getAsJsonObject();
        String dur = ((TextView) activity.findViewById(R.id.tv_voice_time)).getText().toString();
        // The duration shown on screen is what gets stored as "dur", and the reload must show the
        // same text.
        assertEquals(dur, saved.get("dur").getAsString());
        assertTrue(server.uploads.files.containsKey(saved.get("url").getAsString()));

        Activity again = Robolectric.buildActivity(EditPrivateVocieActivity.class).setup().get();
        TestBackend.await(() -> again.findViewById(R.id.rl_voice).getVisibility() == View.VISIBLE);
        assertEquals(dur, ((TextView) again.findViewById(R.id.tv_voice_time)).getText().toString());
    }

    @Test
    public void privatePhotosAreSavedWithTheirCaptionAndReloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        // The editor's first load creates messageHelper on the account, so the test waits for it
        // before saving.
        TestBackend.await(() -> me.has("messageHelper"));
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // Saving with no photo picked only shows a toast and does not finish the screen.
        assertEquals("请选择图片上传", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_submit_photo).performClick();
        File photo = File.createTempFile("secret", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0, 1, 1));
        // The picker's started intent is answered with RESULT_OK and the picked list under
        // "selectList", as a picker would return it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        ((EditText) activity.findViewById(R.id.et)).setText("只给你看");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = edited("image").get(0).getAsJsonObject();
        assertTrue(server.uploads.files.containsKey(saved.get("url").getAsString()));

        Activity again = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        EditText caption = (EditText) again.findViewById(R.id.et);
        TestBackend.await(() -> "只给你看".equals(caption.getText().toString()));
        // On reload both the caption and exactly one photo come back from the server.
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rv_edit_photo)).getAdapter().getItemCount());
    }

    @Test
    public void aPrivateVideoIsSavedAndReloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
        TestBackend.await(() -> me.has("messageHelper"));
        activity.findViewById(R.id.tv_submit_video).performClick();
        File video = File.createTempFile("secret", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 102, 116, 121, 112});
        // no decoder here: the retriever gets the frame it would have read from the file
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Registers the frame for the local file path, so the editor can take a first frame from
        // the picked video.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(video.getPath(), "video/mp4", 1000, 4, 4));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = edited("video").get(0).getAsJsonObject();
        assertTrue(server.uploads.files.containsKey(saved.get("url").getAsString()));
        // The first frame is uploaded too and stored as firstFrameUrl.
        assertTrue(server.uploads.files.containsKey(saved.get("firstFrameUrl").getAsString()));

        // the stored video comes back as a URL of the server, which the retriever and the player read
        String url = server.baseUrl() + saved.get("url").getAsString();
        // The frame is keyed by the server URL with an empty header map, so the reload can read a
        // frame from the stored video.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(url, new HashMap<>()), 1, frame);
        Activity again = Robolectric.buildActivity(EditVideoActivity.class).setup().get();
        TestBackend.await(() -> again.findViewById(R.id.ll_video).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_video_desc).performClick();
        // Tapping the preview starts a player whose data is the stored video's server URL.
        assertEquals(url, shadowOf(again).getNextStartedActivity().getDataString());
    }
}
