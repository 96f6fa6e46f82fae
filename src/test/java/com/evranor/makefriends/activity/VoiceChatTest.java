package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject login(String id) {
        JsonObject me = server.state.find("users", "id", id);
        server.state.accounts.put("token" + id, me);
        SPUtil.put(app, "TOKEN", "token" + id);
        return me;
    }

    @Test
    public void applyUploadsVideoAndFrameAndSendsApplication() throws Exception {
        JsonObject me = login("1001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("video bytes".getBytes("UTF-8"));
        }
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ApplicationChatActivity activity = Robolectric.buildActivity(ApplicationChatActivity.class).setup().get();

        activity.findViewById(R.id.iv_add_video).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia(video.getPath(), "video/mp4", 6000, 4, 4)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_firstFrameUrl)).getDrawable());

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, me.get("voiceChatRight").getAsInt());
        JsonObject sent = me.getAsJsonArray("voiceChatVideos").get(0).getAsJsonObject();
        assertEquals("video bytes", new String(server.uploads.files.get(sent.get("url").getAsString()), "UTF-8"));
        assertTrue(server.uploads.files.containsKey(sent.get("firstFrameUrl").getAsString()));
        assertEquals("mp4", sent.get("ext").getAsString());
    }

}
