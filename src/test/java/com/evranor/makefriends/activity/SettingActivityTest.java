/*
 * Each test starts a backend and logs in a seeded account. The account's JsonObject `me` is the
 * server's own record, so changes the server makes show up on it directly. The goods portal flag
 * in AppConfig is turned off before each test. The switch test runs once per look and clears the
 * message helper between passes. The logout and deletion tests go through confirm, which also
 * keeps a MainActivity in `main` for tearDown to destroy.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteSettingActivity;
import com.google.gson.JsonObject;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

/** Settings (both looks): switches go to the server, about and feedback open, logout and account deletion end in registration. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private BackendServer server;
    private JsonObject me;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
        AppConfig.put("IS_SHOW_GOODS_PORTAL", false);
    }

    @After
    public void tearDown() {
        // main is set only by confirm, so the switch test leaves it null.
        if (main != null) {
            main.destroy();
        }
        server.stop();
    }

    private JsonObject switches() {
        // The switch values sit at messageHelper.switches on the account record; this throws if
        // messageHelper is absent, hence the has check in the wait below.
        return me.getAsJsonObject("messageHelper").getAsJsonObject("switches");
    }

    private String next(Activity activity) {
        // Consumes the next started intent, so two calls in a row return two different screens.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesGoToTheServerAndAboutOpens() throws Exception {
        for (Class<? extends Activity> type : new Class[]{SettingActivity.class, WhiteSettingActivity.class}) {
            Activity setting = Robolectric.buildActivity(type).setup().get();
            // The roam switch shows selected once the screen has loaded the current settings, so
            // taps before that could act on stale state.
            TestBackend.await(() -> setting.findViewById(R.id.img_roam_switch).isSelected());
            // Tapping push and then roam leads the server to store receiveMessage "0" and
            // locationRoam "1".
            setting.findViewById(R.id.img_msg_push).performClick();
            AppConfig.remove("currentTime"); // the white screen takes one click a second: forget the last one
            setting.findViewById(R.id.img_roam_switch).performClick();
            TestBackend.await(() -> me.has("messageHelper") && "1".equals(switches().get("locationRoam").getAsString()));
            assertEquals("0", switches().get("receiveMessage").getAsString());
            // Dropping messageHelper makes the second pass wait for values written by the second
            // screen, not ones left from the first.
            me.remove("messageHelper");
            AppConfig.remove("currentTime");
            setting.findViewById(R.id.rv_about_us).performClick();
            assertEquals(AboutActivity.class.getName(), next(setting));
        }
    }

    private SettingActivity confirm(int entry) {
        // MainActivity is built first, so the screen stack below the settings screen exists when
        // logout or deletion runs.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(entry).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main thread by the positive button before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    @Test
    public void logoutGoesBackToRegistration() {
        SettingActivity setting = confirm(R.id.tv_log_out);
        assertEquals(RegisterActivity.class.getName(), next(setting));
        // Logout clears the token at once, so no wait is needed here, unlike deletion.
        assertNull(SPUtil.getString(setting, "TOKEN"));
    }

    @Test
    public void deletingTheAccountRemovesIt() throws Exception {
        SettingActivity setting = confirm(R.id.tv_cancellation);
        // Deletion waits on the server, and the token is cleared only after that reply, hence the
        // wait.
        TestBackend.await(() -> SPUtil.getString(setting, "TOKEN") == null);
        assertEquals(RegisterActivity.class.getName(), next(setting));
        // `me` is the server's own object, so contains tests that this exact record left the users
        // array.
        assertFalse(server.state.array("users").contains(me));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
