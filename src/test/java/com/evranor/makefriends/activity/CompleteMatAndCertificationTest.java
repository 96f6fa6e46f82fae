package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.evranor.makefriends.MainActivity;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** After sign-up: completing the profile asks for an avatar first; certification records a video and submits it. */
@RunWith(RobolectricTestRunner.class)
public class CompleteMatAndCertificationTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void completingNeedsAnAvatarFirst() {
        CompleteMatActivity complete = Robolectric.buildActivity(CompleteMatActivity.class).setup().get();
        complete.findViewById(R.id.tv_complete).performClick();
        assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificationRecordsAndSubmitsTheVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        assertEquals("真人认证", ((TextView) certification.findViewById(R.id.tv_title)).getText().toString());
        certification.findViewById(R.id.tv_real_person_certifi).performClick();
        Intent record = shadowOf(certification).getNextStartedActivity();
        assertEquals(RecordVideoAtivity.class.getName(), record.getComponent().getClassName());

        // no camera here: the recording screen's answer is a recorded file
        File video = File.createTempFile("auth", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(certification).receiveResult(record, 2, new Intent().putExtra("path", video.getPath()));
        TestBackend.await(certification::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(certification).getNextStartedActivity().getComponent().getClassName());
        String videoUrl = server.state.array("realAuths").get(0).getAsJsonObject().get("videoUrl").getAsString();
        assertTrue(server.uploads.files.containsKey(videoUrl));
    }
}
