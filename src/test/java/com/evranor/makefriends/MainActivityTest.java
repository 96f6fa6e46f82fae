/*
 * Tests the main screen for account ta1006 under Robolectric. setUp starts the test backend, logs
 * the account into it and into the IM client, then builds the activity; tearDown destroys it
 * before stopping the server. The tests drive tab clicks, IM messages, a customer-service chat and
 * back presses. They check views, stored preferences, IM contacts and the server's copy of the
 * account.
 */
package com.evranor.makefriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.makefriends.fragment.MessageFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthDestinedFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthHomeFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthMineFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatHomeFragment;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** The main screen: its five tabs, the unread badge, the online heartbeat and double back to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    private JsonObject me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The heartbeat test polls this object, so it has to reflect what the server later writes
        // to the account.
        me = StartAccounts.logIn(server, "ta1006");
        // Signed in to the IM before the activity is built, so the screen starts with an IM
        // account.
        NIMClient.getService(AuthService.class).login(new LoginInfo("ta1006", "t"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void tabsShowTheirFragments() {
        MainActivity main = controller.get();
        int[] tabs = {R.id.rl_tab_first, R.id.rl_tab_second, R.id.rl_tab_third, R.id.rl_tab_four, R.id.rl_tab_five};
        Class<?>[] shown = {SixthHomeFragment.class, SixthDestinedFragment.class, MessageFragment.class, SixthVoiceChatHomeFragment.class, SixthMineFragment.class};
        // Walks the tabs from last to first. After each click the pending transaction runs, so the
        // fragment, tagged with its class's simple name, can be checked as visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(shown[i].getSimpleName()).isVisible());
        }
    }

    @Test
    public void unreadBadgeFollowsTheIm() throws Exception {
        // Logs in as ta1001 to send one text to ta1006, then switches back, so ta1006's recent
        // contacts hold one unread message.
        NIMClient.getService(AuthService.class).login(new LoginInfo("ta1001", "t"));
        NIMClient.getService(MsgService.class).sendMessage(new IMMessage("ta1006", MsgTypeEnum.text, "你好", null), false);
        NIMClient.getService(AuthService.class).login(new LoginInfo("ta1006", "t"));
        // Updating that recent contact makes the IM report a change, which the screen should turn
        // into a badge reading 1.
        NIMClient.getService(MsgService.class).updateRecent(NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0));
        TextView badge = controller.get().findViewById(R.id.tv_message_num_second);
        TestBackend.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aMessageToCustomerServiceTagsItsChat() throws Exception {
        MainActivity main = controller.get();
        // Opening a chat with the customer-service account records a start of BaseMessageActivity,
        // which is launched here from that intent.
        NimUIKit.startP2PSession(main, "myservice001");
        BaseMessageActivity chat = Robolectric.buildActivity(BaseMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The input bar is found by position as the third child of the content's root, with the
        // text field first and the send button second; a layout change breaks this lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ((EditText) bar.getChildAt(0)).setText("怎么充值？");
        bar.getChildAt(1).performClick();
        // Sending to that account writes YUNXINACCIDS into preferences, and the chat's recent
        // contact is then expected to carry tag 1.
        TestBackend.await(() -> SPUtil.getString(main, "YUNXINACCIDS") != null);
        assertEquals(1, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getTag());
    }

    @Test
    public void heartbeatReachesTheServerAndDoubleBackLeaves() throws Exception {
        // Waits until a status request has stamped the account, then checks that it set status 1.
        TestBackend.await(() -> me.has("appStatusTime"));
        assertEquals(1, me.get("appStatus").getAsInt());
        MainActivity main = controller.get();
        // The first back press only warns with a toast; a second one right after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
