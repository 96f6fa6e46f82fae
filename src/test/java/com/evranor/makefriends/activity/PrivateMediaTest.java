package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PrivateMediaTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = server.state.find("users", "id", "1001");
        server.state.accounts.put("t1001", me);
        SPUtil.put(RuntimeEnvironment.getApplication(), "TOKEN", "t1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonArray edited(String type) {
        return me.getAsJsonObject("messageHelper").getAsJsonObject("edited").getAsJsonArray(type);
    }

    private void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void aVoiceClipIsRefusedWhenTooShortThenSavedAndReloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(EditPrivateVocieActivity.class).setup().get();
        View hold = activity.findViewById(R.id.tv_submit);
        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());

        touch(hold, MotionEvent.ACTION_DOWN);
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
        assertEquals("2s", saved.get("dur").getAsString());

        Activity again = Robolectric.buildActivity(EditPrivateVocieActivity.class).setup().get();
        TestBackend.await(() -> again.findViewById(R.id.rl_voice).getVisibility() == View.VISIBLE);
        assertEquals("2s", ((android.widget.TextView) again.findViewById(R.id.tv_voice_time)).getText().toString());
    }
}
