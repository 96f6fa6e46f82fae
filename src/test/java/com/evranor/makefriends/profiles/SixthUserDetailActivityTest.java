/*
 * Robolectric tests that open SixthUserDetailActivity against a fresh test backend, logged in as
 * account ta1006, then check what the profile screen shows and what its controls start. Each test
 * starts the server in setUp and stops it in tearDown, so no backend record carries over between
 * tests. Each test first calls open(), which waits until the backend's answer has filled the
 * profile. It then clicks views and checks one of three things: the next Intent the activity
 * started, a dialog fragment that now has a live Dialog, or the records the backend kept in its
 * state arrays.
 */
package com.evranor.makefriends.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;
import com.sylavex.lib.dialogFragment.MessageDialogFragment;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.VoiceChatRightDialog;

/** tcma's profile screen, opened as the lists open it (id, from "0", yunxinAccid) or as CallActivity does (from "2"). */
@RunWith(RobolectricTestRunner.class)
public class SixthUserDetailActivityTest {
    private BackendServer server;
    /**
     * The logged-in account object returned by logIn. voiceCallNeedsTheRightThenCalls raises
     * diamondNum on it and expects the next click to reach a call, so the backend must read this
     * same object.
     */
    private JsonObject me;
    private SixthUserDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "from" value picks the caller being imitated. Only "0" adds yunxinAccid, so a "2" call
     * runs the screen without that extra and passes the IM account as the id.
     */
    private void open(String id, String from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SixthUserDetailActivity.class)
                .putExtra("id", id).putExtra("from", from);
        if ("0".equals(from)) {
            intent.putExtra("yunxinAccid", "ta1001");
        }
        // setup() drives the activity through create, start and resume. The await then blocks
        // until the name and height strings appear, which only happens after the profile request
        // has answered.
        activity = Robolectric.buildActivity(SixthUserDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> Profiles.shows(activity, "小雨") && Profiles.shows(activity, "163cm"));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only framework fragments from getFragmentManager are searched, not support ones. A matching
     * fragment whose getDialog() is still null does not count, so the helper reports a dialog only
     * once it has actually been created.
     */
    private boolean shown(Class<?> dialog) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (dialog.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheUsersProfileAndDataTab() throws Exception {
        open("1001", "0");
        assertEquals("23", ((TextView) view(R.id.tv_age)).getText().toString());
        // The Banner's first child is taken to be its ViewPager. The album for user 1001 is
        // expected to yield exactly 2 pages there.
        assertEquals(2, ((ViewPager) ((Banner) view(R.id.banner_user_album)).getChildAt(0)).getAdapter().getCount());
        assertEquals("生日： 1997-03-02", ((TextView) view(R.id.tv_white_birthday)).getText().toString());
        assertEquals("学历： 大专", ((TextView) view(R.id.tv_white_education)).getText().toString());
        // Opening a profile is expected to leave a "views" record from viewer 1006 to user 1001 on
        // the backend.
        assertTrue(Profiles.has(server, "views", 1006, 1001));
    }

    @Test
    public void floatBallOpensItsPage() throws Exception {
        open("1001", "0");
        // The float ball only becomes visible after the profile has loaded, so the click must wait
        // for it.
        TestBackend.await(() -> view(R.id.rl_full).getVisibility() == View.VISIBLE);
        view(R.id.rl_full).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新人福利", page.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/h5/newcomer", page.getStringExtra("url"));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        open("1001", "0");
        // Each click toggles the like. The first is awaited until a likes record exists, the
        // second until it is gone, because both requests finish asynchronously.
        view(R.id.iv_liked).performClick();
        TestBackend.await(() -> Profiles.has(server, "likes", 1006, 1001));
        view(R.id.iv_liked).performClick();
        TestBackend.await(() -> !Profiles.has(server, "likes", 1006, 1001));
    }

    @Test
    public void chatOpensTheImChatWithTheUsersAccount() throws Exception {
        // Opened as the call screen opens it: the id is the IM account itself, and the chat intent
        // must carry that same account.
        open("ta1001", "2");
        Profiles.nextTap();
        view(R.id.ll_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1001", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void voiceCallNeedsTheRightThenCalls() throws Exception {
        // The microphone permission is granted up front so the flow gets past the permission check
        // and reaches the diamond-right check being tested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open("1001", "0");
        Profiles.nextTap();
        view(R.id.ll_voice).performClick();
        TestBackend.await(() -> shown(VoiceChatRightDialog.class));
        // While the account has no diamonds, the click is expected to show VoiceChatRightDialog
        // and start nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        me.addProperty("diamondNum", 100);
        Profiles.nextTap();
        view(R.id.ll_voice).performClick();
        // The call is started only after an asynchronous step, so the test peeks until an intent
        // appears before consuming it with getNextStartedActivity.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revealingContactAsUnpaidLeadsToBuyingNotTheNumber() throws Exception {
        open("1001", "0");
        Profiles.nextTap();
        view(R.id.tv_qq).performClick();
        // Without payment, tapping the QQ field leads to a MessageDialogFragment. The number must
        // not appear on screen, and the backend must keep no contactViews record.
        TestBackend.await(() -> shown(MessageDialogFragment.class));
        assertFalse(Profiles.shows(activity, "100001001"));
        assertEquals(0, server.state.array("contactViews").size());
    }

    @Test
    public void videoTabListsTheVideosAndPlaysOne() throws Exception {
        open("1001", "0");
        view(R.id.tab1).performClick();
        // The video list is created only after the tab switch and filled after a request. The wait
        // therefore checks the list, its adapter and a count of exactly 1.
        TestBackend.await(() -> {
            RecyclerView list = view(R.id.rv_friends);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = view(R.id.rv_friends);
        // A RecyclerView has no child views until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1000 by 1000 layout gives row 0 a view for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        Profiles.nextTap();
        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_path").endsWith("/img/video/1001.mp4"));

        // The player is built from the very intent the row started. Its VideoView is checked for
        // that same path, and after a tap on the play button the button is expected to stay
        // visible.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(play.getStringExtra("video_path"), shadowOf(video).getVideoPath());
        player.findViewById(R.id.iv_play_btn).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_play_btn).getVisibility());
    }
}
