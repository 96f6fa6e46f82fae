/*
 * Drives the real-name certification screen against a local test backend and checks what the
 * server stores. An empty ID number is refused with a toast. Then an ID number and two photos are
 * entered, and a faked recording result submits the video. Each photo is chosen through a confirm
 * dialog and a faked picker result. Before each test, setUp starts the backend, logs in a seeded
 * account, grants storage and clears the stored tap time. tearDown stops the backend afterwards.
 * The final assertions read the certification record straight from the server state.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import unnamed.AppConfig;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class RealCertigicationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1001");
        // Robolectric reports a permission as denied until the shadow application grants it, so
        // storage is granted before any photo slot is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.putLong("currentTime", 0); // the last tap ViewClickUtil saw, kept by earlier tests
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Four bytes give each upload a non-empty body. The suffix sets the extension: .png for the
     * photos, .mp4 for the video.
     */
    private File file(String suffix) throws Exception {
        File file = File.createTempFile("auth", suffix);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    /** ViewClickUtil drops a second tap within a second. */
    private void waitASecond() throws Exception {
        // The real clock and the paused main looper are both moved 1100 ms, which is 100 ms past
        // the one-second window, so the next tap counts whichever clock the guard reads.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Taps a photo slot and confirms its dialog. It then answers the activity the confirm click
     * started with a one-item "selectList" holding a fresh png. getNextStartedActivity consumes
     * that intent, so each call answers only its own picker.
     */
    private void pickPhoto(Activity activity, int slot) throws Exception {
        waitASecond();
        activity.findViewById(slot).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rc_confirm).performClick();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(file(".png").getPath(), "image/png", 0, 1, 1));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
    }

    @Test
    public void idNumberTwoPhotosAndARecordedVideoAreSubmitted() throws Exception {
        Activity activity = Robolectric.buildActivity(RealCertigicationActivity.class).setup().get();
        // With every field empty, the ID number check comes first and produces this toast.
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("身份证号码为空,请填写身份证号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_idcard_num)).setText("330106199001011234");
        pickPhoto(activity, R.id.iv_idcard_positive);
        pickPhoto(activity, R.id.iv_idcard_reverse);
        // The two photo uploads run in the background. Waiting until the server holds both files
        // means next is pressed only after both photos are stored.
        TestBackend.await(() -> server.uploads.files.size() == 2);
        waitASecond();
        activity.findViewById(R.id.tv_next).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoAtivity.class.getName(), record.getComponent().getClassName());
        // no camera here: the recording screen's answer is a recorded file
        shadowOf(activity).receiveResult(record, 2, new Intent().putExtra("path", file(".mp4").getPath()));
        // Submission is asynchronous, and the screen finishes only once it is done, so finishing
        // marks the end of the flow.
        TestBackend.await(activity::isFinishing);

        // The stored record is found by the ID number typed above. Both photo URLs are server
        // paths starting with "/". The video URL is a key of the server's upload map, so the
        // recorded file really reached the server.
        JsonObject auth = server.state.find("realAuths", "icNo", "330106199001011234");
        assertTrue(auth.get("icFrontHandPhotoUrl").getAsString().startsWith("/"));
        assertTrue(auth.get("icBackHandPhotoUrl").getAsString().startsWith("/"));
        assertTrue(server.uploads.files.containsKey(auth.get("videoUrl").getAsString()));
    }
}
