/*
 * Runs Robolectric tests for the eighth UI's list, nearby, discovery, voice-chat and notice
 * screens, plus the shared date list. They reuse SeventhTest's Host activity and show helper, and
 * each test starts the test backend and logs in as ta1006 first. The greet checks count the greets
 * sent by 1006 in the server state and read each button's enabled state. The other checks follow
 * the intents the screens start, the error toast from joining a removed date, and a discovery feed
 * in which every user has no photos.
 */
package com.evranor.makefriends.eighthUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evranor.makefriends.activity.RelatedUserActivity;
import com.evranor.makefriends.activity.VoiceChatRecordActivity;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.eighthUI.fragment.EighthDiscoveryFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthNearbyFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthNoticeFragment;
import com.evranor.makefriends.eighthUI.fragment.EighthRecommendedFrgment;
import com.evranor.makefriends.eighthUI.fragment.EighthVoiceChatFragment;
import com.evranor.makefriends.fragment.DateFragment;
import com.evranor.makefriends.seventhUI.SeventhTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class EighthTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only the greets whose from is 1006, so greets already in the seed from other users
     * never count. Every element must be a JSON object, or the cast throws ClassCastException.
     */
    private int greets() {
        int count = 0;
        for (JsonElement greet : server.state.array("greets")) {
            count += ((JsonObject) greet).get("from").getAsInt() == 1006 ? 1 : 0;
        }
        return count;
    }

    /**
     * Builds a fresh host each time, so every screen has its own activity and its own queue of
     * started intents.
     */
    private static SeventhTest.Host host() {
        return Robolectric.buildActivity(SeventhTest.Host.class).setup().get();
    }

    @Test
    public void recommendedNearbyDiscoveryVoiceChatAndNotices() throws Exception {
        SeventhTest.Host host = host();
        RecyclerView list = SeventhTest.show(host, new EighthRecommendedFrgment(), R.id.rv_friends, 6); // and the ad row
        list.getChildAt(0).findViewById(R.id.iv_hi).performClick();
        // Waits until the tap has saved exactly one greet sent by 1006.
        TestBackend.await(() -> greets() == 1);
        // Reads back which user was greeted, so the nearby check below can tell whether its first
        // row is that same user.
        String greeted = server.state.array("greets").get(0).getAsJsonObject().get("to").getAsString();
        TestBackend.await(() -> AppConfig.indexOfGreeted(greeted) == 1); // the app's record of it, which the nearby list reads
        // A greeted row's button is disabled, so the same user cannot be greeted twice from this
        // list.
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_hi).isEnabled());
        list.getChildAt(0).performClick();
        assertEquals(EighthUserDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        RecyclerView near = SeventhTest.show(host(), new EighthNearbyFragment(), R.id.rv_friends, 5);
        View nearHi = near.getChildAt(0).findViewById(R.id.img_nearby_hi);
        // A disabled button marks a user greeted from the recommended list, so that case falls
        // back to the second row.
        if (!nearHi.isEnabled()) { // greeted from the recommended list already
            nearHi = near.getChildAt(1).findViewById(R.id.img_nearby_hi);
        }
        nearHi.performClick();
        // Waits for the say_hello toast, then checks that the greet was saved as the second one
        // sent by 1006.
        TestBackend.await(() -> app.getString(R.string.say_hello).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, greets());

        SeventhTest.Host feedHost = host();
        RecyclerView feed = SeventhTest.show(feedHost, new EighthDiscoveryFragment(), R.id.rv_discovery, 5);
        ((ViewGroup) feed.getChildAt(0).findViewById(R.id.nineGrid)).getChildAt(0).performClick();
        assertEquals(PhotoPagerActivity.class.getName(), shadowOf(feedHost).getNextStartedActivity().getComponent().getClassName());

        RecyclerView voice = SeventhTest.show(host(), new EighthVoiceChatFragment(), R.id.rv_voice_chat, 5);
        View hi = voice.getChildAt(0).findViewById(R.id.iv_hi);
        // Walks forward one position at a time until it reaches a row whose button is still
        // enabled. The looper is idled after each scroll so the row at position i is laid out
        // before findViewByPosition reads it.
        for (int i = 1; !hi.isEnabled(); i++) { // skip the users greeted above
            voice.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            hi = voice.getLayoutManager().findViewByPosition(i).findViewById(R.id.iv_hi);
        }
        Thread.sleep(1100); // past the app's one-second click debounce
        hi.performClick();
        // A third greet from 1006 confirms this tap reached the backend.
        TestBackend.await(() -> greets() == 3);
        assertFalse(hi.isEnabled());

        SeventhTest.Host noticeHost = host();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        noticeHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EighthNoticeFragment()).commitNow();
        noticeHost.findViewById(R.id.rl_notice_call_record).performClick();
        assertEquals(VoiceChatRecordActivity.class.getName(), shadowOf(noticeHost).getNextStartedActivity().getComponent().getClassName());
        noticeHost.findViewById(R.id.rl_notice_like_me).performClick();
        // The liked-me screen starts only after an asynchronous step, so the test waits until an
        // intent is queued before reading it.
        TestBackend.await(() -> shadowOf(noticeHost).peekNextStartedActivity() != null);
        Intent liked = shadowOf(noticeHost).getNextStartedActivity();
        assertEquals(RelatedUserActivity.class.getName(), liked.getComponent().getClassName());
        // The liked-me list is opened with the type extra "2".
        assertEquals("2", liked.getStringExtra("type"));
    }

    @Test
    public void aFailedJoinOfADateCanBeTriedAgain() throws Exception {
        // Shows the date list and waits for three date rows.
        RecyclerView dates = SeventhTest.show(host(), new DateFragment(), R.id.rv_discovery, 3);
        View join = dates.getChildAt(0).findViewById(R.id.tv_join);
        server.state.array("dates").remove(2); // the first row, newest first: its owner took the date down
        Thread.sleep(1100); // past the app's one-second click debounce
        join.performClick();
        // Joining a date the server no longer has shows the not-found toast.
        TestBackend.await(() -> "约会不存在".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the join button is enabled again, so the user can try once more.
        assertTrue(dates.getChildAt(0).findViewById(R.id.tv_join).isEnabled());
    }

    @Test
    public void discoveryShowsAPostWithoutPhotos() throws Exception {
        // Gives every user an empty photos array before the feed loads.
        for (JsonElement user : server.state.array("users")) {
            ((JsonObject) user).add("photos", new JsonArray());
        }
        RecyclerView feed = SeventhTest.show(host(), new EighthDiscoveryFragment(), R.id.rv_discovery, 5);
        PersonListInfo first = (PersonListInfo) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(0);
        // The first post still binds its data: its nickname view shows the name of the first
        // adapter item.
        assertEquals(first.getName(), ((TextView) feed.getChildAt(0).findViewById(R.id.tv_nick_name)).getText().toString());
    }
}
