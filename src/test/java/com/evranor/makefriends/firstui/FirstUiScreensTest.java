package com.evranor.makefriends.firstui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.fragment.HomeFragment;
import com.evranor.makefriends.fragment.NearbyFragment;
import com.evranor.makefriends.moliao_10009.fragment.DiscoveryFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdHomeFragment;
import com.evranor.makefriends.secondui.SecondNearFragment;
import com.evranor.makefriends.thirdui.EncounterFragment;
import com.evranor.makefriends.thirdui.ThirdNearFragment;
import com.evranor.makefriends.fragment.VoiceChatFragment;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.evranor.makefriends.thirdui.ShortVideoListActivity;
import com.evranor.makefriends.thirdui.ThirdEncounterFragment;
import com.google.gson.JsonObject;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FirstUiScreensTest {
    /** A plain host: the fragments reach their activity through BaseFragment.getBaseActivity(). */
    public static class Host extends BaseActivity {
    }

    private BackendServer server;
    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        JsonObject me = server.state.find("users", "id", "1006");
        server.state.accounts.put("token1006", me);
        SPUtil.put(app, "TOKEN", "token1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <F extends Fragment> F show(F fragment) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(View root, int id) throws InterruptedException {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private boolean greeted(int from, int to) {
        for (com.google.gson.JsonElement greet : server.state.array("greets")) {
            JsonObject record = greet.getAsJsonObject();
            if (record.get("from").getAsInt() == from && record.get("to").getAsInt() == to) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recommendedPeopleGreetAndOpenAProfile() throws Exception {
        HomeFragment home = show(new HomeFragment());
        RecyclerView list = list(home.getView(), R.id.rv_friends);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        JsonObject user = server.state.find("users", "name", name);
        assertEquals(1, user.get("sex").getAsInt());

        View greet = first.findViewById(R.id.iv_greet);
        greet.performClick();
        TestBackend.await(() -> !greet.isEnabled());
        assertTrue(greeted(1006, user.get("id").getAsInt()));

        first.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FirstDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), String.valueOf(opened.getExtras().get("id")));
    }

    @Test
    public void oneKeyCallIsKeptAndWaitsForACallBack() throws Exception {
        server.state.find("users", "id", "1006").addProperty("diamondNum", 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceChatFragment voice = show(new VoiceChatFragment());
        list(voice.getView(), R.id.rv_voice_chat);

        voice.getView().findViewById(R.id.ll_one_key_call).performClick();
        TestBackend.await(() -> server.state.array("yijianCalls").size() == 1);
        TestBackend.await(() -> "yes".equals(SPUtil.getString(app, "IS_AUTO_ANSWER_PHONE")));
    }

    @Test
    public void encounterCardGreetsTheTopCardOnce() throws Exception {
        ThirdEncounterFragment encounter = show(new ThirdEncounterFragment());
        RecyclerView cards = list(encounter.getView(), R.id.rv_home);
        int before = server.state.array("greets").size();
        View sayHi = encounter.getView().findViewById(R.id.iv_say_hi);

        sayHi.performClick();
        TestBackend.await(() -> server.state.array("greets").size() == before + 1);
        assertFalse(sayHi.isEnabled());
        assertNotNull(cards.getAdapter());
    }

    @Test
    public void shortVideoGridPlaysTheTappedVideo() throws Exception {
        ShortVideoListActivity activity = Robolectric.buildActivity(ShortVideoListActivity.class).setup().get();
        assertEquals("视频动态", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = list(activity.getWindow().getDecorView(), R.id.rv_friends);
        assertEquals(5, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_path").contains("/img/video/"));
    }

    @Test
    public void nearbyPeopleInTheFirstSecondAndThirdUi() throws Exception {
        NearbyFragment nearby = show(new NearbyFragment());
        View row = list(nearby.getView(), R.id.rv_nearly).findViewHolderForAdapterPosition(0).itemView;
        JsonObject user = server.state.find("users", "name", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(user.get("age").getAsInt() + "岁", ((TextView) row.findViewById(R.id.tv_age)).getText().toString());
        row.findViewById(R.id.iv_see_hi).performClick();
        TestBackend.await(() -> greeted(1006, user.get("id").getAsInt()));

        SecondNearFragment second = show(new SecondNearFragment());
        assertEquals(5, list(second.getView(), R.id.rv_near).getAdapter().getItemCount());
        ThirdNearFragment third = show(new ThirdNearFragment());
        assertEquals(5, list(third.getView(), R.id.rv_friends).getAdapter().getItemCount());
    }

    @Test
    public void encounterHeartTogglesTheLikeOfTheTopCard() throws Exception {
        EncounterFragment encounter = show(new EncounterFragment());
        list(encounter.getView(), R.id.rv_home);
        View heart = encounter.getView().findViewById(R.id.iv_like);
        heart.performClick();
        heart.performClick(); // a second tap within a second is ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        heart.performClick();
        TestBackend.await(() -> server.state.array("likes").size() == 1);
    }

    @Test
    public void discoveryListOpensTheTappedProfile() throws Exception {
        DiscoveryFragment discovery = show(new DiscoveryFragment());
        View row = list(discovery.getView(), R.id.rv_discovery).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("发现", ((TextView) discovery.getView().findViewById(R.id.tv_title)).getText().toString());
        JsonObject user = server.state.find("users", "name", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(1, user.get("sex").getAsInt());
        // The profile screen is chosen by the app-code group; tcma (10019) is in none, so the first UI's opens.
        row.findViewById(R.id.img_icon).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FirstDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), opened.getStringExtra("id"));
    }

    @Test
    public void thirdHomePagerHoldsRecommendNearbyAndEncounter() throws Exception {
        ThirdHomeFragment home = show(new ThirdHomeFragment());
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        home.getView().findViewById(R.id.tab3).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
