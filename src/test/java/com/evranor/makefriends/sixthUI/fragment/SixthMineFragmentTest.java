/*
 * Checks the Mine tab of the main screen against the local test backend. setUp starts the backend,
 * logs in account ta1006 with an empty phone and grants four permissions before MainActivity is
 * built. The test switches to the fifth tab and waits for the user name the server returns. It
 * then clicks fifteen entries in a fixed order and collects the short class name of the activity
 * each click starts. The collected names are compared, position by position, with the expected
 * list.
 */
package com.evranor.makefriends.sixthUI.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

/** The Mine tab: my name and id from the server; each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SixthMineFragmentTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The backend and the account must exist before the activity is built at the end of setUp,
        // because the tab shows the account's name from this server.
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1006").addProperty("phone", ""); // no phone yet, so binding one opens
        // These permissions are granted before the activity exists, so the shadow application
        // already reports them as held when the app checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the backend stops.
        controller.destroy();
        server.stop();
    }

    @Test
    public void showsMeAndOpensEachEntry() throws Exception {
        MainActivity main = controller.get();
        main.findViewById(R.id.rl_tab_five).performClick();
        // Without running the pending transactions, the tab's fragment would not be added yet,
        // findFragmentByTag would return null, and getView would throw.
        main.getSupportFragmentManager().executePendingTransactions();
        View mine = main.getSupportFragmentManager().findFragmentByTag("SixthMineFragment").getView();
        TextView name = mine.findViewById(R.id.tv_user_name);
        // Polls until the name delivered by the backend appears, so the clicks below run only once
        // the tab has loaded its data.
        TestBackend.await(() -> "阿杰".contentEquals(name.getText()));
        // Entry i must match expected name i in the assertion below, so both lists have to be
        // reordered together.
        int[] entries = {R.id.img_editor, R.id.ll_my_visitors, R.id.ll_my_like, R.id.ll_like_me, R.id.rl_buy_vip, R.id.rl_buy_diamond,
                R.id.rl_phone_fee, R.id.rl_bind_phone, R.id.rl_my_album, R.id.rl_system_setting, R.id.rl_face_attestation,
                R.id.rl_upload_video, R.id.rl_fate_helper, R.id.rl_release_dynamic, R.id.rl_my_date};
        List<String> opened = new ArrayList<>();
        for (int entry : entries) {
            // Without this reset, a click within a second of the previous one would be dropped and
            // record null.
            AppConfig.remove("currentTime"); // the tab takes one click a second: forget the last one
            mine.findViewById(entry).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started. A click that starts nothing yields null, and that
            // null fails the comparison at that position.
            Intent next = shadowOf(main).getNextStartedActivity();
            // The regex removes everything up to the last dot. For example,
            // ".activity.SettingActivity" becomes "SettingActivity", so package layout does not
            // affect the comparison.
            opened.add(next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals(Arrays.asList("PersonInforActivity", "RelatedUserActivity", "RelatedUserActivity", "RelatedUserActivity",
                "VIPCenterActivity", "BuyDiamondActivity", "SignLeadTipsActivity", "BindingPhoneActivity", "MyAlbumActivity",
                "SettingActivity", "RealCertigicationActivity", "ApplicationChatActivity", "KarmaHelperActivity",
                "WhitwUploadShortVideoActivity", "MyDateListActivity"), opened);
    }
}
