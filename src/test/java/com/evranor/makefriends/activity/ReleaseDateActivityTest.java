/*
 * Walks the date publishing screen through its checks against a test backend. Sending with nothing
 * filled in gives the empty-title toast. Once type, pay option, content, time, period and place
 * are set, sending is still refused until a photo is added. The time dialog, the location screen
 * and the photo picker are answered by the test. The stored date is then checked field by field on
 * the server.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.ArrayList;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ReleaseDateActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishADateWithItsPlaceAndPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(ReleaseDateActivity.class).setup().get();
        activity.findViewById(R.id.tv_send).performClick();
        // The toast may appear after the click returns, so the test waits for the exact text
        // instead of reading it at once.
        TestBackend.await(() -> "标题为空,请填写标题内容".equals(ShadowToast.getTextOfLatestToast()));

        // Per the assertions below, tv_movie leads to type 2 and tv_me to payType 2 on the stored
        // date.
        activity.findViewById(R.id.tv_movie).performClick();
        activity.findViewById(R.id.tv_me).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("一起看电影");
        activity.findViewById(R.id.tv_time).performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The time picker's confirm button is found by its text "确定" inside the dialog's decor
        // view, and the first match is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        activity.findViewById(R.id.tv_evening).performClick();
        Thread.sleep(1100); // ViewClickUtil drops a second tap within a second
        activity.findViewById(R.id.ll_location).performClick();
        Intent gps = shadowOf(activity).getNextStartedActivity();
        // Location comes back as one comma-separated string. Its first field, 120.16, ends up in
        // long and its third, 西湖, in location.
        shadowOf(activity).receiveResult(gps, Activity.RESULT_OK, new Intent().putExtra("data", "120.16,30.25,西湖,浙江省,杭州市"));
        activity.findViewById(R.id.tv_send).performClick();
        // Everything but the photo is filled at this point, so the next refusal is about the
        // missing photo.
        TestBackend.await(() -> "请先上传照片".equals(ShadowToast.getTextOfLatestToast()));

        // Storage is granted only now, after the no-photo check, because only the picker needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The first grid cell's fiv view is tapped to start the photo picker.
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        File photo = File.createTempFile("date", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0, 1, 1));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        activity.findViewById(R.id.tv_send).performClick();
        TestBackend.await(activity::isFinishing);

        JsonObject date = server.state.find("dates", "content", "一起看电影");
        assertEquals(2, date.get("type").getAsInt());
        assertEquals(2, date.get("payType").getAsInt());
        assertTrue(date.get("meetingTime").getAsString().endsWith(" 晚上"));
        assertEquals("西湖", date.get("location").getAsString());
        assertEquals("120.16", date.get("long").getAsString());
        String url = date.getAsJsonArray("photos").get(0).getAsString();
        // Photo URLs come back absolute. Cutting off the server's base URL leaves the key the
        // upload map uses.
        assertTrue(server.uploads.files.containsKey(url.substring(server.baseUrl().length())));
    }
}
