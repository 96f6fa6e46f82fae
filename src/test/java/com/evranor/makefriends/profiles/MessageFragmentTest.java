/*
 * Drives the message tab with the NIM client. say logs in as the sender and sends a text, and the
 * viewer then logs back in, so the recent contacts list holds two chats. Host is a bare
 * BaseActivity whose only view is a FrameLayout the tab is added to. The test finds which row is
 * the greeting contact, because the row order is not fixed. It checks that the chat row opens a
 * conversation and the greeting row opens CallActivity, then checks the like-me and chat record
 * entries.
 */
package com.evranor.makefriends.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evranor.makefriends.activity.CallActivity;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** tcma's message tab, shown by MainActivity (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private BackendServer server;

    /**
     * The minimal host the tab is added to, so the tab is tested without MainActivity.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that views created afterwards use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The frame is given the id ll_return so the fragment transaction has a container id
            // to add the tab into.
            frame.setId(R.id.ll_return);
            setContentView(frame);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
        // Logging out keeps the next test from starting as whichever account was last logged in.
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Leaves the client logged in as the sender, so the test must log in as the viewer again
     * afterwards.
     */
    private static void say(String from, String to, String text) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(from, "token"));
        NIMClient.getService(MsgService.class).sendMessage(new IMMessage(to, MsgTypeEnum.text, text, null), false);
    }

    @Test
    public void listsRecentChatsAndOpensThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The message from myservice002 makes the greeting contact whose row later opens
        // CallActivity.
        say("myservice002", "ta1006", "有人和你打招呼");
        say("ta1001", "ta1006", "你好呀");
        // ta1006 logs in again after both say calls, so the tab lists that account's recent chats.
        NIMClient.getService(AuthService.class).login(new LoginInfo("ta1006", "token"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MessageFragment tab = MessageFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.ll_return, tab).commitNow();
        ShadowActivity shadow = shadowOf(host);

        // The recent contacts child fragment's root view is the ListView that holds the rows.
        ListView chats = (ListView) tab.getChildFragmentManager().findFragmentById(R.id.recent_contacts_fragment).getView();
        assertEquals(2, chats.getCount());
        // If row 0 holds ta1001's text, the greeting is row 1 and the chat is row 1 - 1 = 0;
        // otherwise the greeting is row 0 and the chat is row 1.
        int greeting = chats.getItemAtPosition(0).toString().contains("你好呀") ? 1 : 0;
        // With a null view and id 0, ListView still passes the position to its item click
        // listener.
        chats.performItemClick(null, 1 - greeting, 0);
        Intent chat = shadow.getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1001", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        chats.performItemClick(null, greeting, 0);
        assertEquals(CallActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tab.getView().findViewById(R.id.rl_message_like_me).performClick();
        // The like-me entry starts its screen only after an asynchronous step, so the test waits
        // with peek, which leaves the intent for getNextStartedActivity.
        TestBackend.await(() -> shadow.peekNextStartedActivity() != null);
        Intent likeMe = shadow.getNextStartedActivity();
        assertEquals(RelatedUserActivity.class.getName(), likeMe.getComponent().getClassName());
        // Type "2" is the same extra RelatedUserActivityTest opens its screen with.
        assertEquals("2", likeMe.getStringExtra("type"));
        tab.getView().findViewById(R.id.img_chat_record).performClick();
        // The chat record icon starts its screen at once, so this assertion needs no wait.
        assertEquals(VoiceChatRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
