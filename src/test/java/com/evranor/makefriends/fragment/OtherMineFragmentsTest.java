/*
 * Checks the Mine tab of six UI sets against a backend started before each test and stopped after
 * it. setUp logs in account ta1006 with an empty phone and grants storage, camera and audio
 * permissions. check hosts a tab in an AboutActivity and waits until the tab's name view shows the
 * user's name from the server. It then clicks each entry by its resource name and compares the
 * simple class name of the activity the click started. The review-label test builds its host
 * inline because it checks a label, not navigation.
 */
package com.evranor.makefriends.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evranor.makefriends.activity.AboutActivity;
import com.evranor.makefriends.eighthUI.fragment.EighthMineFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdMineFragment;
import com.evranor.makefriends.seventhUI.fragment.SeventhMineFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteMineFragment;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

/** The other UI sets' Mine tabs: each shows my name from the server, and each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherMineFragmentsTest {
    /**
     * Created anew in setUp and stopped in tearDown, so edits made through server.state last for
     * one test only.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // logIn returns the user's record as a JsonObject, and the phone property is set directly
        // on that record.
        StartAccounts.logIn(server, "ta1006").addProperty("phone", ""); // no phone yet, so binding one opens
        // The shadow application grants these permissions to the whole app for this test, so
        // permission checks in the tabs and the screens they open succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts the tab, waits for my name, then taps each entry ("id_name:Screen") and checks the screen it opens. */
    private void check(Fragment tab, int nameView, String... entries) throws Exception {
        // setup() drives the host through create, start and resume, so the fragment added next
        // joins a running activity.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so getView() on the next line is not
        // null; a plain commit would leave it unattached here.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView name = tab.getView().findViewById(nameView);
        // The name arrives asynchronously from the server, so the test polls until it shows before
        // clicking anything.
        TestBackend.await(() -> "阿杰".contentEquals(name.getText()));
        for (String entry : entries) {
            // For example, "rl_buy_vip:SeventhBuyVipActivity" gives parts[0] "rl_buy_vip" and
            // parts[1] "SeventhBuyVipActivity".
            String[] parts = entry.split(":");
            // The id is looked up by name at run time so entries can be plain strings; an unknown
            // name gives 0, findViewById then returns null, and performClick throws.
            int id = host.getResources().getIdentifier(parts[0], "id", host.getPackageName());
            AppConfig.remove("currentTime"); // the tabs take one click a second: forget the last one
            tab.getView().findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each entry sees only what
            // its own click started; it is null when the click started nothing.
            Intent next = shadowOf(host).getNextStartedActivity();
            // The greedy pattern strips everything up to the last dot, so
            // "com.evranor.makefriends.activity.SettingActivity" becomes "SettingActivity". When
            // nothing started, null is compared, and the entry string is the failure message.
            assertEquals(entry, parts[1], next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        // Destroying the host lets the next check call start with a fresh activity.
        controller.destroy();
    }

    @Test
    public void thirdMineTabShowsAFaceCheckUnderReview() throws Exception {
        server.state.find("users", "id", "1006").addProperty("realTaAuth", 2); // sent for review, not yet passed
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        ThirdMineFragment tab = new ThirdMineFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView name = tab.getView().findViewById(R.id.tv_user_name);
        TestBackend.await(() -> "阿杰".contentEquals(name.getText()));
        // The label is read only after the name has loaded, so the user's data, including
        // realTaAuth 2, has reached the tab; it must read "under review".
        assertEquals("审核中", ((TextView) tab.getView().findViewById(R.id.tv_check_face)).getText().toString());
        controller.destroy();
    }

    @Test
    public void eachMineTabShowsMeAndOpensItsScreens() throws Exception {
        // Most tabs list these three entries, and each one must open RelatedUserActivity.
        String[] related = {"ll_my_visitors:RelatedUserActivity", "ll_my_like:RelatedUserActivity", "ll_like_me:RelatedUserActivity"};
        // Each check call builds its own host, so no tab shares an activity with another.
        check(EighthMineFragment.getInstance(), R.id.tv_user_name, "img_editor:PersonInforActivity", related[0], related[1], related[2],
                "rl_buy_vip:SeventhBuyVipActivity", "rl_buy_diamond:SeventhBuyDiamondActivity", "rl_phone_fee:EighthBuyLetterActivity",
                "rl_bind_phone:BindingPhoneActivity", "rl_my_album:MyAlbumActivity", "rl_system_setting:SettingActivity",
                "rl_face_attestation:RealCertigicationActivity", "rl_upload_video:ApplicationChatActivity");
        check(SeventhMineFragment.getInstance(), R.id.tv_user_name, "img_editor:PersonInforActivity", related[0], related[1], related[2],
                "rl_buy_vip:SeventhBuyVipActivity", "rl_buy_diamond:SeventhBuyDiamondActivity", "rl_phone_fee:SignLeadTipsActivity",
                "rl_bind_phone:BindingPhoneActivity", "rl_my_album:MyAlbumActivity", "rl_system_setting:SettingActivity",
                "rl_face_attestation:RealCertigicationActivity", "rl_upload_video:ApplicationChatActivity", "rl_fate_helper:KarmaHelperActivity",
                "rl_release_dynamic:WhitwUploadShortVideoActivity", "rl_my_date:MyDateListActivity");
        check(ThirdMineFragment.getInstance(), R.id.tv_user_name, "ll_phone_fee:SignLeadTipsActivity", related[0], related[1], related[2],
                "ll_buy_diamond:BuyDiamondActivity", "ll_buy_vip:VIPCenterActivity", "ll_release_dynamic:WhitwUploadShortVideoActivity",
                "ll_check_face:RealCertigicationActivity", "ll_check_phone:BindingPhoneActivity", "ll_my_album:MyAlbumActivity",
                "ll_my_info:PersonInforActivity", "ll_my_setting:SettingActivity", "ll_my_date:MyDateListActivity", "ll_my_assistant:KarmaHelperActivity");
        // This tab does not use the shared related entries, and its visitor entry opens
        // MyFootPrintActivity instead.
        check(FinalMineFragment.getInstance(), R.id.tv_user_name, "ll_release_dynamic:WhitwUploadShortVideoActivity",
                "ll_check_face:RealCertigicationActivity", "ll_check_phone:BindingPhoneActivity", "ll_i_like:RelatedUserActivity",
                "ll_like_me:RelatedUserActivity", "ll_my_visitor:MyFootPrintActivity", "ll_my_album:MyAlbumActivity",
                "ll_buy_diamond:BuyDiamondActivity", "ll_buy_vip:VIPCenterActivity", "ll_my_info:PersonInforActivity",
                "ll_my_setting:SettingActivity", "ll_assistant:KarmaHelperActivity", "ll_mydate:MyDateListActivity");
        // This tab shows the name in tv_nickname rather than tv_user_name.
        check(MineFragment.getInstance(), R.id.tv_nickname, "rl_base_setting:SettingActivity", related[0], related[1], related[2],
                "ll_release_dynamic:WhitwUploadShortVideoActivity", "rl_phone_author:BindingPhoneActivity", "rl_mine_profile:PersonInforActivity",
                "rl_add:MyAlbumActivity", "ll_buy_diamod:BuyDiamondActivity", "ll_vip:VIPCenterActivity", "ll_feedback:WhiteFeedBackActivity",
                "ll_lead_fee:SignLeadTipsActivity", "ll_real_cerfica:RealCertigicationActivity", "ll_little_assistant:KarmaHelperActivity",
                "ll_my_date:MyDateListActivity");
        // This tab shows the name in tv_name, and it has the longest entry list.
        check(WhiteMineFragment.getInstance(), R.id.tv_name, "rl_video:MyAlbumActivity", related[0], related[1], related[2],
                "rl_release_dynamic:WhitwUploadShortVideoActivity", "rl_my_date:MyDateListActivity", "ll_setting:SettingActivity",
                "ll_edit:PersonInforActivity", "rb_diamond:WhiteBuyDiamondActivity", "rb_gift:WhiteGiftDetailsActivity",
                "rl_vip:WhiteBuyVipActivity", "rl_free_phone:SignLeadTipsActivity", "rl_phone:BindingPhoneActivity",
                "rl_real_certification:RealCertigicationActivity", "rl_feedback:WhiteFeedBackActivity", "rl_service:KarmaHelperActivity",
                "rl_ilike:RelatedUserActivity", "rb_wlike:RelatedUserActivity", "rb_foot_down:MyFootPrintActivity");
    }
}
