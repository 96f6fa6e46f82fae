/*
 * Tests two screens for a logged-in account on a fresh server per test. In the first, greeting
 * texts are typed into rows, saved to the account record and loaded back into a new editor in the
 * same order. In the second, a complaint about another user is refused without text, then sent
 * with a picked picture and found in the server's complaints.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class GreetingTextsAndComplainTest {
    private BackendServer server;
    /**
     * The logged-in account record, from which the greeting test reads the saved texts.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the text-type greeting editor and waits until its list has an adapter, so rows can be
     * added or read at once.
     */
    private Activity openEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSecretMsgActivity.class)
                .putExtra("title", "编辑招呼信息").putExtra("type", "text");
        Activity activity = Robolectric.buildActivity(EditSecretMsgActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_edit_secret_msg);
        TestBackend.await(() -> rows.getAdapter() != null);
        return activity;
    }

    @Test
    public void greetingTextsAreSavedAndReloaded() throws Exception {
        Activity activity = openEditor();
        // two rows, both on screen, both typed into
        activity.findViewById(R.id.tv_edit_secret_msg_add).performClick();
        activity.findViewById(R.id.tv_edit_secret_msg_add).performClick();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_edit_secret_msg);
        // Rows are read through getChildAt, so both must exist as laid-out children before typing.
        TestBackend.await(() -> rows.getChildCount() == 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_edit_secret_msg)).setText("你好 朋友");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_edit_secret_msg)).setText("在吗");
        // The right-hand title is the save action, and the screen finishing marks the save as
        // done.
        activity.findViewById(R.id.tv_right_title).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The texts are stored under messageHelper.edited.text on the account, one entry per row.
        JsonArray saved = me.getAsJsonObject("messageHelper").getAsJsonObject("edited").getAsJsonArray("text");
        assertEquals(2, saved.size());

        // A second editor must load both texts back in their saved order.
        RecyclerView again = (RecyclerView) openEditor().findViewById(R.id.rv_edit_secret_msg);
        TestBackend.await(() -> again.getChildCount() == 2);
        assertEquals("你好 朋友", ((EditText) again.getChildAt(0).findViewById(R.id.et_edit_secret_msg)).getText().toString());
        assertEquals("在吗", ((EditText) again.getChildAt(1).findViewById(R.id.et_edit_secret_msg)).getText().toString());
    }

    @Test
    public void complainAboutAUserWithAPicture() throws Exception {
        // The complaint target is passed as yunxinAccid, and the same value finds the complaint on
        // the server later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class).putExtra("yunxinAccid", "ta1002");
        Activity activity = Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting with no text is refused with a toast.
        assertEquals("请输入投诉的内容", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Clicking the first grid cell's fiv view starts the picker answered below.
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        File photo = File.createTempFile("complain", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 PNG is written rather than raw bytes, so the file decodes as an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0, 1, 1));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        ((EditText) activity.findViewById(R.id.et_complain_content)).setText("发广告");
        activity.findViewById(R.id.tv_submit).performClick();
        TestBackend.await(activity::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        JsonObject complaint = server.state.find("complaints", "yunxinAccid", "ta1002");
        assertEquals("发广告", complaint.get("text").getAsString());
        assertEquals(1, complaint.getAsJsonArray("pics").size());
        // A non-empty pics entry shows the picture was sent along with the text.
        assertFalse(complaint.getAsJsonArray("pics").get(0).getAsString().isEmpty());
    }
}
