/*
 * Opens the profile screens of several UI sets for user 1001 with the extras their lists pass,
 * against a backend started before each test. open builds the intent, starts the screen and
 * returns once the user's name shows, so later assertions see loaded content. The other tests vary
 * the from extra and the photo count, and cover an unknown user, greeting and paying to see a
 * contact. Taps that the app guards at one a second clear currentTime first.
 */
package com.evranor.makefriends.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.app_anchor.activity.AnchorDetailActivity;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.secondui.SecondDetailActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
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

import backend.BackendServer;
import com.google.gson.JsonObject;
import unnamed.AppConfig;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** The other UI sets' profile screens, opened with the extras their lists give. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfilesTest {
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

    /**
     * Always passes id "1001", yunxinAccid "ta1001", position 0 and isSayHello false; only from is
     * chosen by the caller.
     */
    private <T extends Activity> T open(Class<T> screen, String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "1001").putExtra("from", from)
                .putExtra("yunxinAccid", "ta1001").putExtra("position", 0).putExtra("isSayHello", false);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Polls until the user's name appears anywhere in the window.
        TestBackend.await(() -> Profiles.shows(activity, "小雨"));
        return activity;
    }

    @Test
    public void eachUiSetShowsTheUser() throws Exception {
        // Seven screens, each opened with from "0".
        Class<?>[] screens = {SeventhUserDetailActivity.class, EighthUserDetailActivity.class, FirstDetailActivity.class,
                SecondDetailActivity.class, ThirdDetailActivity.class, DetailsActivity.class, AnchorDetailActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class), "0");
            // The simple class name is the failure message, so a failure names the screen that
            // lacks "23".
            assertTrue(screen.getSimpleName(), Profiles.shows(activity, "23"));
        }
    }

    @Test
    public void secondProfileFromNearbyHidesTheCity() throws Exception {
        // With from "1", which the test name ties to the nearby list, this screen hides its city
        // view.
        assertFalse(open(SecondDetailActivity.class, "1").findViewById(R.id.tv_address).isShown());
    }

    @Test
    public void eighthProfileOffersMoreOnlyPastFourPhotos() throws Exception {
        // With the photos the record has at the start, the more link stays hidden.
        assertFalse(open(EighthUserDetailActivity.class, "0").findViewById(R.id.tv_more).isShown());
        for (int i = 3; i <= 5; i++) {
            // For i = 3, 4 and 5 this appends three photo paths to ta1001's record before a second
            // screen is opened.
            server.state.find("users", "yunxinAccid", "ta1001").getAsJsonArray("photos").add("/img/photo/1001-" + i + ".png");
        }
        Activity activity = open(EighthUserDetailActivity.class, "0");
        // The link appears only after the photos load, so the test waits for it.
        TestBackend.await(() -> activity.findViewById(R.id.tv_more).isShown());
        assertTrue(Profiles.shows(activity, "更多"));
    }

    @Test
    public void eighthProfileChatIconOpensTheChat() throws Exception {
        EighthUserDetailActivity activity = open(EighthUserDetailActivity.class, "0");
        // its taps wait for the profile's detail, which may come in after the name shows
        TestBackend.await(() -> {
            // Clearing currentTime on each try keeps the one-a-second guard from dropping repeated
            // clicks.
            AppConfig.remove("currentTime");
            activity.findViewById(R.id.iv_chat).performClick();
            // peek leaves the intent in place for getNextStartedActivity below.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1001", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void whiteProfileOfAnUnknownUserSaysSoAndCanBeLeft() throws Exception {
        // No user 9999 is recorded, so the profile lookup finds nobody.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhiteDetailActivity.class).putExtra("id", "9999")
                .putExtra("from", "10").putExtra("yunxinAccid", "ta9999").putExtra("position", 0).putExtra("isSayHello", false);
        WhiteDetailActivity activity = Robolectric.buildActivity(WhiteDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        // The toast must read "user does not exist".
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_return).performClick();
        // The return view must still finish the screen even though no profile loaded.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whiteProfileGreets() throws Exception {
        WhiteDetailActivity activity = open(WhiteDetailActivity.class, "10");
        activity.findViewById(R.id.iv_like).performClick();
        // Both the server's greets record from 1006 to 1001 and a toast must be present before the
        // text is checked.
        TestBackend.await(() -> Profiles.has(server, "greets", 1006, 1001) && ShadowToast.getLatestToast() != null);
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        // Either a disabled icon or a non-clickable icon passes, so a second greeting cannot be
        // sent from the icon.
        assertFalse(activity.findViewById(R.id.iv_like).isEnabled() && activity.findViewById(R.id.iv_like).isClickable());
    }

    @Test
    public void whiteProfileAsksToPayForTheContactOnlyOnce() throws Exception {
        JsonObject me = server.state.find("users", "yunxinAccid", "ta1006");
        // Making ta1006 a VIP with 50 diamonds on the server record sets up the paid contact.
        me.addProperty("isVip", 1);
        me.addProperty("diamondNum", 50);
        WhiteDetailActivity activity = open(WhiteDetailActivity.class, "10");
        TextView qq = activity.findViewById(R.id.tv_qq);
        // The marital status label shows only once the full details have loaded, and the contact
        // tap needs them.
        TestBackend.await(() -> Profiles.shows(activity, "婚姻状态"));
        AppConfig.remove("currentTime");
        qq.performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the payment is confirmed, the view shows the contact text from the server.
        TestBackend.await(() -> "100001001".equals(qq.getText().toString()));
        // 50 - 30 = 20 diamonds are taken from the server record.
        assertEquals(30, me.get("diamondNum").getAsInt());
        // The view no longer takes taps, so the contact cannot be paid for twice.
        assertFalse(qq.isClickable());
    }
}
