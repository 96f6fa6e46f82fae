/*
 * Drives the album screen for an account seeded with one photo: adding a picked photo uploads and
 * appends it, tapping a photo opens the pager at its position, and a long press with confirm
 * deletes it. The grid holds one cell more than the account's photos, 2 cells for 1 photo and 3
 * for 2, with the add cell first, so photo i sits at child i+1.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
        // The account is seeded before the screen opens, so the grid starts at two cells.
        JsonArray photos = new JsonArray();
        photos.add("/img/album1.png");
        me.add("photos", photos);
        // Camera and storage permissions are granted so the add cell can start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addPreviewAndDeletePhotos() throws Exception {
        Activity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_my_photo);
        TestBackend.await(() -> grid.getChildCount() == 2);

        // Child 0 is the add cell, and its click starts the picker answered below.
        grid.getChildAt(0).performClick();
        File photo = File.createTempFile("album", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(photo.getPath(), "image/png", 0, 1, 1));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        TestBackend.await(() -> grid.getChildCount() == 3);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload appends the new path after the seeded one.
        assertEquals(2, me.getAsJsonArray("photos").size());
        String added = me.getAsJsonArray("photos").get(1).getAsString();
        assertEquals(true, server.uploads.files.containsKey(added));

        // Child 2 holds the second photo, so the pager opens at position 1 with both photos.
        grid.getChildAt(2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(PhotoPagerActivity.POSITION, -1));
        assertEquals(2, preview.getStringArrayListExtra(PhotoPagerActivity.BIG).size());

        // A long press on child 1, the seeded photo, asks for confirmation, and the positive
        // button deletes it.
        grid.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> grid.getChildCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, me.getAsJsonArray("photos").size());
        // Only the added photo remains, now at index 0.
        assertEquals(added, me.getAsJsonArray("photos").get(0).getAsString());
    }
}
