/*
 * Robolectric tests for the sixth UI's tabs, each run against a fresh backend. Every test adds its
 * fragment to a new themed Host through show(), which replaces the host field that list(), item()
 * and the other helpers then read. list() waits for at least one row and lays the list out at 320
 * by 480, because findViewHolderForAdapterPosition only finds positions that have been laid out.
 * pullDown() triggers a refresh by calling the refresh layout's private listener directly. Tests
 * cover paging, greeting and likes, card swipes, publishing a post with uploaded photos, voice
 * calls gated by diamonds, a call's paid time limit, and the home pagers' sub-tabs.
 */
package com.evranor.makefriends.sixthUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.fragment.SixthDestinedFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthDiscoveryFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthEncounterFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthHomeFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthNearbyFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthRecommendedFrgment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatHomeFragment;
import com.evranor.makefriends.sixthUI.fragment.SixthVoiceChatRecordFragment;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import backend.CardStacks;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;
import unnamed.OneKeyCallDialogFragment;
import unnamed.VoiceChatRightDialog;

/** The sixth UI's tabs, each shown in a host activity as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class SixthTabsTest {
    private BackendServer server;
    private Application app;
    private Host host;

    /**
     * The AppTheme is set before super.onCreate so it is in place before any view of the host or
     * its fragments is inflated.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new Host and overwrites the host field. Helpers called afterwards
     * therefore look only at the most recent fragment's views.
     */
    private <T extends Fragment> T show(T fragment) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The wait ends at the first non-empty adapter, not at a particular count. The list is then
     * laid out so row view holders exist.
     */
    private RecyclerView list(int id) throws InterruptedException {
        RecyclerView list = host.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    /**
     * Exact 320 by 480 specs followed by layout make the RecyclerView bind the rows that fit.
     * Tests call this again after data changes or scrolling, because item() fails with a null
     * holder for positions not yet laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    /**
     * An id of 0 returns the row's own view, which is what tests click to open a row.
     */
    private static View item(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position, id)).getText().toString();
    }

    /** A pull-down, as the refresh layout hears it from the user's drag. */
    private static void pullDown(View refreshLayout) throws Exception {
        // The refresh layout keeps its listener in the private field mListener, read here by
        // reflection. The listener must already have been set by the fragment, or the cast call
        // fails on null.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /**
     * Each copy is a deep copy of user 1001, so edits to one do not touch the model. With count 20
     * the ids run from 2001 to 2020 and the IM accounts from ta2001 to ta2020, named 女1 to 女20.
     */
    private void addWomen(int count) {
        JsonObject model = server.state.find("users", "id", "1001");
        for (int i = 1; i <= count; i++) {
            JsonObject user = model.deepCopy();
            user.addProperty("id", 2000 + i);
            user.addProperty("yunxinAccid", "ta" + (2000 + i));
            user.addProperty("name", "女" + i);
            server.state.array("users").add(user);
        }
    }

    @Test
    public void recommendedPagesRefreshesOpensAProfileGreetsAndShowsTheAd() throws Exception {
        StartAccounts.logIn(server, "ta1006");
        addWomen(20);
        show(new SixthRecommendedFrgment());
        RecyclerView list = list(R.id.rv_friends);
        // With 20 extra women added, the first page is expected to show 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling far past the end is meant to load the next page, which is awaited as 20 rows
        // in total.
        list.scrollBy(0, 100000);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20);
        pullDown(host.findViewById(R.id.smart_refresh));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 6); // the last five women and the ad row

        layout(list);
        String name = text(list, 0, R.id.tv_name);
        // The user is looked up by the name the first row shows. Its id and IM account are what
        // the profile intent must carry.
        JsonObject user = server.state.find("users", "name", name);
        item(list, 0, 0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SixthUserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), opened.getStringExtra("id"));
        assertEquals("0", opened.getStringExtra("from"));
        assertEquals(user.get("yunxinAccid").getAsString(), opened.getStringExtra("yunxinAccid"));

        View hi = item(list, 0, R.id.iv_hi);
        hi.performClick();
        // The hi button is disabled at once on click, before the greet request has finished.
        assertFalse(hi.isEnabled());
        TestBackend.await(() -> server.state.array("greets").size() == 1);
        JsonObject greet = server.state.array("greets").get(0).getAsJsonObject();
        assertEquals(1006, greet.get("from").getAsInt());
        assertEquals(user.get("id").getAsInt(), greet.get("to").getAsInt());

        // The ad row sits at position 5. Scrolling and laying out again gives it a view holder,
        // and its click must open the web page at the backend's /h5/activity URL.
        list.scrollToPosition(5);
        layout(list);
        assertEquals("新人专享活动", text(list, 5, R.id.tv_name));
        assertEquals("广告", text(list, 5, R.id.tv_distance));
        AppConfig.putLong("currentTime", 0);
        item(list, 5, 0).performClick();
        Intent ad = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/activity", ad.getStringExtra("url"));

        // past the last page, a pull-down starts again from the first
        pullDown(host.findViewById(R.id.smart_refresh));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void nearbyListsUsersAndStartsAChat() throws Exception {
        StartAccounts.logIn(server, "ta1006");
        show(new SixthNearbyFragment());
        RecyclerView list = list(R.id.rv_friends);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("小雨", text(list, 0, R.id.tv_user_name));
        assertEquals("喜欢旅行和拍照，想找个一起看海的人", text(list, 0, R.id.tv_content));
        assertEquals("0.8km", text(list, 0, R.id.tv_user_city));

        item(list, 0, R.id.img_nearby_message).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1001", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void encounterCardsLikeSwipeAndChat() throws Exception {
        StartAccounts.logIn(server, "ta1006").addProperty("isVip", 1);
        show(new SixthEncounterFragment());
        RecyclerView cards = list(R.id.rv_home);
        assertEquals(5, cards.getAdapter().getItemCount());
        // The top card of the five is the last adapter position, 4, which is why its name is read
        // there.
        String top = text(cards, 4, R.id.tv_name);
        JsonObject topUser = server.state.find("users", "name", top);

        TextView likeText = host.findViewById(R.id.tv_like);
        host.findViewById(R.id.ll_like).performClick();
        // The label is compared exactly, including the leading space that the liked state shows.
        assertEquals(" 喜欢", likeText.getText().toString());
        TestBackend.await(() -> server.state.array("likes").size() == 1);
        assertEquals(topUser.get("id").getAsInt(), server.state.array("likes").get(0).getAsJsonObject().get("to").getAsInt());
        host.findViewById(R.id.iv_like).performClick();
        assertEquals("不喜欢", likeText.getText().toString());
        // Tapping iv_like undoes the like. The label reverts, and the backend's likes array must
        // empty again.
        TestBackend.await(() -> server.state.array("likes").size() == 0);

        host.findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(topUser.get("yunxinAccid").getAsString(), chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));

        // The top card is liked again before the swipe. After the swipe, 4 cards remain and the
        // label is back to the unliked text, so the like state does not carry over to the next
        // card.
        host.findViewById(R.id.ll_like).performClick();
        CardStacks.swipeTop(cards);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("不喜欢", likeText.getText().toString());

        layout(cards);
        AppConfig.putLong("currentTime", 0);
        // After the swipe, position 3 is the new top card. Its click must open the profile whose
        // backend name matches that card.
        item(cards, 3, 0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SixthUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(text(cards, 3, R.id.tv_name), server.state.find("users", "id", detail.getStringExtra("id")).get("name").getAsString());

        show(new SixthEncounterFragment());
        // A fresh fragment gives a full stack again before CardStacks runs its own check on the
        // reloaded list.
        new CardStacks(server).swipeEmptyLosingTheNextPage(list(R.id.rv_home));
    }

    @Test
    public void discoveryListsPostsAndPublishesOne() throws Exception {
        StartAccounts.logIn(server, "ta1001");
        show(new SixthDiscoveryFragment());
        RecyclerView feed = list(R.id.rv_discovery);
        assertEquals(3, feed.getAdapter().getItemCount());
        assertEquals("阿杰", text(feed, 0, R.id.tv_nick_name));
        assertEquals("程序员，会修电脑", text(feed, 0, R.id.tv_content));

        host.findViewById(R.id.iv_release_dynamic).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(WhitwUploadShortVideoActivity.class.getName(), publish.getComponent().getClassName());

        WhitwUploadShortVideoActivity activity = Robolectric.buildActivity(WhitwUploadShortVideoActivity.class, publish).setup().get();
        AppConfig.putLong("currentTime", 0);
        // Saving with no content is expected to stop at the toast that asks for a title.
        activity.findViewById(R.id.tv_save_person_data).performClick();
        assertEquals("标题为空,请填写标题内容", ShadowToast.getTextOfLatestToast());

        // Two 4 by 4 PNGs are written to the cache directory and wrapped as LocalMedia. They are
        // passed back through onActivityResult with request code 1 under "selectList", the way the
        // picker returns them.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new LocalMedia(photo.getPath(), "image/png", 0, 4, 4));
        }
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        ((EditText) activity.findViewById(R.id.et_content)).setText("周末去爬山");
        AppConfig.putLong("currentTime", 0);
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // The activity finishes only after a successful submit. The new post must then list 2
        // photos, and the first must be a key among the backend's uploaded files.
        TestBackend.await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = server.state.array("actions").get(0).getAsJsonObject();
        JsonArray photos = post.getAsJsonArray("photos");
        assertEquals(2, photos.size());
        assertTrue(server.uploads.files.containsKey(photos.get(0).getAsString()));

        // A fresh discovery fragment must show 4 posts, with the one just published first.
        show(new SixthDiscoveryFragment());
        feed = list(R.id.rv_discovery);
        assertEquals(4, feed.getAdapter().getItemCount());
        assertEquals("小雨", text(feed, 0, R.id.tv_nick_name));
        assertEquals("周末去爬山", text(feed, 0, R.id.tv_content));
    }

    /** The voice-chat tab, the microphone allowed. */
    private RecyclerView voiceChatList() throws InterruptedException {
        // The microphone permission is granted before the tab is shown, so calls are not stopped
        // by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        show(new SixthVoiceChatFragment());
        return list(R.id.rv_voice_chat);
    }

    @Test
    public void voiceChatCallsAPartnerOneKeyAndFromTheHistory() throws Exception {
        JsonObject me = StartAccounts.logIn(server, "ta1006");
        RecyclerView list = voiceChatList();
        assertEquals(5, list.getAdapter().getItemCount());
        String name = text(list, 0, R.id.tv_nick_name);
        JsonObject partner = server.state.find("users", "name", name);

        item(list, 0, R.id.img_send_voice_chat).performClick();
        // With no diamonds, the first call click is expected to add a framework fragment under the
        // empty tag instead of starting a call.
        TestBackend.await(() -> host.getFragmentManager().findFragmentByTag("") != null);
        me.addProperty("diamondNum", 100);
        // After diamonds are added, the same click must start AVChatActivity. The last recorded
        // AVChatKit call must target the partner's IM account.
        item(list, 0, R.id.img_send_voice_chat).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(partner.get("yunxinAccid").getAsString(), AVChatKit.getCalls().get(AVChatKit.getCalls().size() - 1).account);

        AppConfig.putLong("currentTime", 0);
        host.findViewById(R.id.ll_one_key_call).performClick();
        // The one-key call must leave one yijianCalls record and show OneKeyCallDialogFragment
        // under the empty tag.
        TestBackend.await(() -> server.state.array("yijianCalls").size() == 1);
        TestBackend.await(() -> host.getFragmentManager().findFragmentByTag("") instanceof OneKeyCallDialogFragment);
        // Auto-answer is switched on for the one-key call and expected back at "no" once 30
        // seconds of main-looper time have passed.
        assertEquals("yes", SPUtil.getString(app, "IS_AUTO_ANSWER_PHONE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("no", SPUtil.getString(app, "IS_AUTO_ANSWER_PHONE"));

        // A voice chat from 1006 to 1002 is written straight into backend state, so the history
        // tab has one record to show and redial.
        JsonObject chat = new JsonObject();
        chat.addProperty("from", 1006);
        chat.addProperty("to", 1002);
        chat.addProperty("startTime", "2026-12-01 20:10");
        chat.addProperty("duration", 65);
        chat.addProperty("costDiamond", 8);
        server.state.array("voiceChats").add(chat);
        show(new SixthVoiceChatRecordFragment());
        // One second of looper time is run before the history list is read. The empty view must
        // then be hidden, and redialing must target ta1002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView history = list(R.id.rv_voice_chat_record);
        assertEquals(View.GONE, host.findViewById(R.id.ll_empty_avchat).getVisibility());
        assertEquals("暖暖", text(history, 0, R.id.tv_nick_name));
        item(history, 0, R.id.rl_send_voice_chat).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("ta1002", AVChatKit.getCalls().get(AVChatKit.getCalls().size() - 1).account);
    }

    @Test
    public void aCallEndsWhenItsPaidTimeRunsOutAndOffersDiamonds() throws Exception {
        JsonObject me = StartAccounts.logIn(server, "ta1006");
        RecyclerView list = voiceChatList();
        JsonObject partner = server.state.find("users", "name", text(list, 0, R.id.tv_nick_name));
        // The diamonds equal the partner's voiceChatCost, which pays for a single minute.
        me.addProperty("diamondNum", partner.get("voiceChatCost").getAsInt()); // one paid minute
        item(list, 0, R.id.img_send_voice_chat).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        AVChatActivity call = Robolectric.buildActivity(AVChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The call must still be running at 59 seconds and be finishing after 3 more, 62 seconds
        // in all. It must then have shown VoiceChatRightDialog with its buy button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(call.isFinishing());
        VoiceChatRightDialog dialog = (VoiceChatRightDialog) host.getFragmentManager().findFragmentByTag("");
        assertEquals("立即购买", ((TextView) dialog.getView().findViewById(R.id.tv_sure)).getText().toString());
    }

    @Test
    public void homePagersShowTheirSubTabs() throws Exception {
        StartAccounts.logIn(server, "ta1006");
        // Each pager is expected to have 2 pages, titled with the first two entries of
        // final_home_title, while the tabs array holds the sub-tab labels each pager shows.
        String[] titles = app.getResources().getStringArray(R.array.final_home_title);
        Fragment[] pagers = {new SixthHomeFragment(), new SixthDestinedFragment(), new SixthVoiceChatHomeFragment()};
        String[][] tabs = {{"推荐", "附近"}, {"匹配", "动态"}, {"语聊", "通话记录"}};
        for (int i = 0; i < pagers.length; i++) {
            show(pagers[i]);
            ViewPager pager = host.findViewById(R.id.vp);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(titles[0], pager.getAdapter().getPageTitle(0));
            assertEquals(titles[1], pager.getAdapter().getPageTitle(1));
            assertEquals(tabs[i][0], ((TextView) host.findViewById(R.id.tab)).getText().toString());
            TextView second = host.findViewById(R.id.tab1);
            assertEquals(tabs[i][1], second.getText().toString());
            // Tapping the second sub-tab must select page 1 and give it the c_F34981 colour. The
            // wait for two child fragments confirms both pages were created.
            second.performClick();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(app.getResources().getColor(R.color.c_F34981), second.getCurrentTextColor());
            Fragment pagerFragment = pagers[i];
            TestBackend.await(() -> pagerFragment.getChildFragmentManager().getFragments().size() == 2);
        }
    }
}
