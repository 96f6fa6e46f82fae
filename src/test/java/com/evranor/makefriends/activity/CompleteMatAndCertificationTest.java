/*
 * Covers two flows for a logged-in account. In the first, a new phone account completes its
 * profile: the avatar comes first, then the picker rows, and the saved values are read back from
 * both the server and a fresh profile screen. In the second, certification records a video and
 * submits it. The pick helpers drive picker dialogs by searching the latest dialog's view tree for
 * a NumberPicker and for the confirm button's text.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evranor.makefriends.MainActivity;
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

/** After sign-up: a new account completes its profile (avatar first, then a picked place); certification records a video and submits it. */
@RunWith(RobolectricTestRunner.class)
public class CompleteMatAndCertificationTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Both tests start logged in as ta1006 before any screen is built.
        StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a picker row and confirms what the picker shows first. */
    private static void pick(Activity activity, int row) {
        // Delegates with entry 0, and for the height row this gives the 150 asserted later.
        pick(activity, row, 0);
    }

    /** Opens a picker row, turns its first wheel to the given entry and confirms. */
    private static void pick(Activity activity, int row, int entry) {
        // The click opens a dialog, and only the latest dialog is driven, so nothing else may show
        // a dialog between the click and the confirm.
        activity.findViewById(row).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the first NumberPicker found depth-first is turned, and any other wheels in the
        // dialog keep the values it opened with.
        firstWheel(picker).setValue(entry);
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its visible text and the first match is clicked; no match
        // throws IndexOutOfBoundsException.
        picker.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    /**
     * Depth-first search in child index order that returns null when there is no NumberPicker; a
     * view that is neither a picker nor a ViewGroup ends the loop at once.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    @Test
    public void aNewPhoneAccountCompletesItsProfileWithAPickedPlace() throws Exception {
        // Setting needSaveAvatar in the server's init data makes login route to the
        // profile-completion screen.
        server.state.object("init").addProperty("needSaveAvatar", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000023");
        login.findViewById(R.id.tv_send_check_code).performClick();
        TestBackend.await(() -> server.state.object("phoneCodes").has("13900000023"));
        ((EditText) login.findViewById(R.id.et_check_code)).setText(server.state.object("phoneCodes").get("13900000023").getAsString());
        login.findViewById(R.id.tv_login).performClick();
        // Login starts its next screen asynchronously, and the started intent is used to build
        // that screen so it gets the same extras.
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity complete = Robolectric.buildActivity(CompleteMatActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        complete.findViewById(R.id.tv_complete).performClick();
        // Completing before an avatar is picked is refused with a toast.
        assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());

        // Permissions are granted before the avatar click so it can start the picker whose result
        // is fed back below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        complete.findViewById(R.id.iv_character_img).performClick();
        // The picked media is a tiny temp file passed as a LocalMedia under the selectList extra,
        // which the screen reads from the result.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(avatar.getPath(), "image/png", 0, 1, 1));
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectList", picked));
        // The upload toast marks the avatar as uploaded, and the other fields are filled only
        // after it.
        TestBackend.await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) complete.findViewById(R.id.et_nick_name)).setText("小新");
        pick(complete, R.id.rl_height);
        pick(complete, R.id.rl_birthday);
        pick(complete, R.id.rl_city);
        // Education and career are set to entries 2 and 1, and the profile screen later shows the
        // education and career texts asserted at the end.
        pick(complete, R.id.rl_education, 2);
        pick(complete, R.id.rl_career, 1);
        assertEquals("北京市-东城区", text(complete, R.id.tv_city));
        ((EditText) complete.findViewById(R.id.et_short_desc)).setText("你好");
        complete.findViewById(R.id.tv_complete).performClick();
        // The screen finishing marks the save as done, so the server record can then be read.
        TestBackend.await(complete::isFinishing);

        JsonObject account = server.state.find("users", "phone", "13900000023");
        assertEquals("北京市-东城区", account.get("city").getAsString());
        assertEquals(150, account.get("height").getAsInt());
        // A fresh profile screen loads from the server, so these checks confirm that the saved
        // values come back and not only that they were sent.
        Activity profile = Robolectric.buildActivity(PersonInforActivity.class).setup().get();
        TestBackend.await(() -> text(profile, R.id.tv_city).equals("北京市-东城区"));
        assertEquals("本科", text(profile, R.id.tv_education));
        assertEquals("自由职业", text(profile, R.id.tv_career));
    }

    @Test
    public void certificationRecordsAndSubmitsTheVideo() throws Exception {
        // Recording needs audio as well as camera and storage, so all four are granted before the
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        assertEquals("真人认证", ((TextView) certification.findViewById(R.id.tv_title)).getText().toString());
        certification.findViewById(R.id.tv_real_person_certifi).performClick();
        // The button must start the recording screen, and its intent is kept so it can be answered
        // below.
        Intent record = shadowOf(certification).getNextStartedActivity();
        assertEquals(RecordVideoAtivity.class.getName(), record.getComponent().getClassName());

        // no camera here: the recording screen's answer is a recorded file
        File video = File.createTempFile("auth", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        // The recording screen is answered with result code 2 and the file path in the path extra,
        // and this result drives the upload and submission.
        shadowOf(certification).receiveResult(record, 2, new Intent().putExtra("path", video.getPath()));
        TestBackend.await(certification::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(certification).getNextStartedActivity().getComponent().getClassName());
        // The first stored real-auth entry's videoUrl must be a key of the server's uploads, which
        // ties the submitted record to the uploaded file.
        String videoUrl = server.state.array("realAuths").get(0).getAsJsonObject().get("videoUrl").getAsString();
        assertTrue(server.uploads.files.containsKey(videoUrl));
    }
}
