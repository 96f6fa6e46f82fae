/*
 * Runs Robolectric tests over the first, second and third UIs' home lists, grids, card stacks,
 * nearby, discovery, short-video and voice-chat screens, against the local test backend after
 * logging in as ta1006. show builds a fresh themed Host per call, commits the fragment and keeps
 * that host in a field, so a test must call show before it reads started intents through host.
 * list waits for a non-empty adapter and then lays the RecyclerView out, because view holders
 * exist only for rows inside the measured area. scrollToEnd and pullDown imitate paging and
 * refreshing, addWomen adds users to the server so there are more pages, and greeted checks the
 * server's greet records.
 */
package com.evranor.makefriends.firstui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evranor.makefriends.activity.DetailsActivity;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.fragment.FirstHomeFrgment;
import com.evranor.makefriends.fragment.HomeFragment;
import com.evranor.makefriends.fragment.HomeThreePageFragment;
import com.evranor.makefriends.fragment.NearbyFragment;
import com.evranor.makefriends.fragment.NewVoiceChatFragment;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.moliao_10009.fragment.DiscoveryFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdHomeFragment;
import com.evranor.makefriends.moliao_10009.fragment.ThirdRecommendFragment;
import com.evranor.makefriends.secondui.RecommendFragment;
import com.evranor.makefriends.secondui.SecondDetailActivity;
import com.evranor.makefriends.secondui.SecondHomeFragment;
import com.evranor.makefriends.secondui.SecondNearFragment;
import com.evranor.makefriends.thirdui.NearByActivity;
import com.evranor.makefriends.thirdui.ThirdHomeActivity;
import com.evranor.makefriends.thirdui.ThirdNearByActivity;
import com.evranor.makefriends.thirdui.EncounterFragment;
import com.evranor.makefriends.thirdui.ThirdNearFragment;
import com.evranor.makefriends.fragment.VoiceChatFragment;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.evranor.makefriends.thirdui.ShortVideoListActivity;
import com.evranor.makefriends.thirdui.ThirdEncounterFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.activity.AVChatActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.CardStacks;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FirstUiScreensTest {
    /** A plain host: the fragments reach their activity through BaseFragment.getBaseActivity(). */
    public static class Host extends BaseActivity {
    }

    private BackendServer server;
    private Application app;
    /**
     * Set by each call to show; it always refers to the most recent host, so intents started by an
     * earlier host are no longer read through it.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        JsonObject me = StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <F extends Fragment> F show(F fragment) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme is set before setup creates the activity, because AppCompat widgets need an
        // AppCompat theme when they are inflated.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(View root, int id) throws InterruptedException {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        // Waits for at least one item, since the adapter is filled after an asynchronous backend
        // call.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list, 2000);
        return list;
    }

    /**
     * Measures and lays the view out at exactly 480 pixels wide and the given height. A
     * RecyclerView binds holders only for rows that fit, so a 2000-pixel layout makes the first
     * rows reachable by findViewHolderForAdapterPosition.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** A pull-down, as the refresh layout hears it from the user's drag. */
    private static void pullDown(View refreshLayout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh on it, the same
        // callback a drag would fire. This throws NoSuchFieldException if the field is not
        // present.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /** A scroll to the end, where the refresh layout asks for more. */
    private static void scrollToEnd(RecyclerView list) {
        // Shrinks the list to 300 pixels so its content overflows. The oversized scroll then stops
        // at the last row, where the load-more request fires.
        layout(list, 300);
        list.scrollBy(0, 100000);
    }

    /**
     * Adds count deep copies of user 1001, so changing one copy leaves the model and the others
     * untouched. For count 20 that gives ids 2001 to 2020, accounts ta2001 to ta2020 and names 女1
     * to 女20.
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

    /**
     * Scans every greet and returns true on the first record with this from and to pair.
     */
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
    public void nineSpanListGreetsOpensPagesAndRefreshes() throws Exception {
        HomeFragment home = show(new HomeFragment());
        RecyclerView list = list(home.getView(), R.id.rv_friends);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        JsonObject user = server.state.find("users", "name", name);
        // The row shows a user whose sex is 1.
        assertEquals(1, user.get("sex").getAsInt());

        View greet = first.findViewById(R.id.iv_greet);
        greet.performClick();
        // The button turns disabled only once the greet has gone through, so this is the wait for
        // the request.
        TestBackend.await(() -> !greet.isEnabled());
        assertTrue(greeted(1006, user.get("id").getAsInt()));

        first.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FirstDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The id extra is compared as a string whatever its stored type.
        assertEquals(user.get("id").getAsString(), String.valueOf(opened.getExtras().get("id")));
        // The extra users are added after the first page has loaded, so the next page has rows to
        // return.
        addWomen(20);
        int page = list.getAdapter().getItemCount();
        scrollToEnd(list);
        // Scrolling to the end appends the next page, so the item count grows past one page.
        TestBackend.await(() -> list.getAdapter().getItemCount() > page);
        int two = list.getAdapter().getItemCount();
        pullDown(home.getView().findViewById(R.id.smart_refresh));
        // A pull-down replaces the list instead of adding to it, so the count drops below the
        // two-page total.
        TestBackend.await(() -> list.getAdapter().getItemCount() < two);
    }

    @Test
    public void voiceChatCallsAndOneKeyCallIsKept() throws Exception {
        // Gives the account a diamond balance of 100 before the call is placed.
        server.state.find("users", "id", "1006").addProperty("diamondNum", 100);
        // Grants microphone permission, so a permission check on the call path passes under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceChatFragment voice = show(new VoiceChatFragment());
        list(voice.getView(), R.id.rv_voice_chat).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_send_voice_chat).performClick();
        // The call screen starts only after a backend round trip, so this waits for the intent to
        // be queued.
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        voice.getView().findViewById(R.id.ll_one_key_call).performClick();
        TestBackend.await(() -> server.state.array("yijianCalls").size() == 1);
        // A one-key call is also saved in the server's yijianCalls and sets IS_AUTO_ANSWER_PHONE
        // to "yes" in preferences.
        TestBackend.await(() -> "yes".equals(SPUtil.getString(app, "IS_AUTO_ANSWER_PHONE")));
    }

    @Test
    public void encounterCardGreetsTheTopCardOnce() throws Exception {
        ThirdEncounterFragment encounter = show(new ThirdEncounterFragment());
        RecyclerView cards = list(encounter.getView(), R.id.rv_home);
        int before = server.state.array("greets").size();
        View sayHi = encounter.getView().findViewById(R.id.iv_say_hi);

        sayHi.performClick();
        // The greet button adds exactly one greet, and the button is disabled afterwards.
        TestBackend.await(() -> server.state.array("greets").size() == before + 1);
        assertFalse(sayHi.isEnabled());
        openTopCard(cards, ThirdDetailActivity.class);

        CardStacks stack = new CardStacks(server);
        stack.swipeEmptyLosingTheNextPage(cards);
        // a greet answered once the last card is gone, the stack's reload failing, marks no card
        stack.swipeToTheLastCardWhileDown(cards);
        // Records the toast count so that any new toast, whatever its text, marks the answer to
        // the greet.
        int toasts = ShadowToast.shownToastCount();
        sayHi.performClick();
        CardStacks.swipeTop(cards);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
        // The last swipe leaves the stack empty.
        assertEquals(0, cards.getAdapter().getItemCount());

        // the view made again after a detach registers for the greet event again
        host.getSupportFragmentManager().beginTransaction().detach(encounter).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(encounter).commitNow();
    }

    /** A tap on the card stack opens the top card's profile, the first tap too. */
    private void openTopCard(RecyclerView cards, Class<?> profile) {
        // Clears the stored time of the last tap, so the one-second tap filter does not swallow
        // this tap.
        AppConfig.remove("currentTime");
        List<?> people = ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData();
        // The top card is the last item in the adapter's data, at position size minus one.
        cards.findViewHolderForAdapterPosition(people.size() - 1).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(profile.getName(), opened.getComponent().getClassName());
        assertEquals(((PersonListInfo) people.get(people.size() - 1)).getId() + "", opened.getStringExtra("id"));
    }

    @Test
    public void shortVideoGridPlaysTheTappedVideo() throws Exception {
        ShortVideoListActivity activity = Robolectric.buildActivity(ShortVideoListActivity.class).setup().get();
        assertEquals("视频动态", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = list(activity.getWindow().getDecorView(), R.id.rv_friends);
        // The grid holds five videos.
        assertEquals(5, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped video's path is passed to the player under video_path.
        assertTrue(play.getStringExtra("video_path").contains("/img/video/"));
    }

    @Test
    public void nearbyPeopleInTheFirstSecondAndThirdUi() throws Exception {
        NearbyFragment nearby = show(new NearbyFragment());
        View row = list(nearby.getView(), R.id.rv_nearly).findViewHolderForAdapterPosition(0).itemView;
        JsonObject user = server.state.find("users", "name", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The age is shown as the number followed by 岁.
        assertEquals(user.get("age").getAsInt() + "岁", ((TextView) row.findViewById(R.id.tv_age)).getText().toString());
        row.findViewById(R.id.iv_see_hi).performClick();
        TestBackend.await(() -> greeted(1006, user.get("id").getAsInt()));

        SecondNearFragment second = show(new SecondNearFragment());
        assertEquals(5, list(second.getView(), R.id.rv_near).getAdapter().getItemCount());
        ThirdNearFragment third = show(new ThirdNearFragment());
        assertEquals(6, list(third.getView(), R.id.rv_friends).getAdapter().getItemCount()); // five women and the ad row
    }

    @Test
    public void encounterHeartTogglesTheLikeOfTheTopCard() throws Exception {
        EncounterFragment encounter = show(new EncounterFragment());
        RecyclerView cards = list(encounter.getView(), R.id.rv_home);
        View heart = encounter.getView().findViewById(R.id.iv_like);
        heart.performClick();
        heart.performClick(); // a second tap within a second is ignored
        // The first tap adds one like and the second is filtered out, so exactly one like is
        // saved.
        TestBackend.await(() -> server.state.array("likes").size() == 1);
        AppConfig.remove("currentTime");
        // With the tap time cleared, a third tap removes the like again.
        heart.performClick();
        TestBackend.await(() -> server.state.array("likes").size() == 0);
        openTopCard(cards, DetailsActivity.class);
        new CardStacks(server).swipeEmptyLosingTheNextPage(cards);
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
        // The three tabs carry the first three titles of final_home_title.
        assertTabs(home, R.array.final_home_title, R.id.tab1, R.id.tab2, R.id.tab3);
        home.getView().findViewById(R.id.tab3).performClick();
        // Tapping the third tab moves the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void secondHomeTabsShowTheirTitles() {
        assertTabs(show(SecondHomeFragment.getInstance()), R.array.second_home_title, R.id.tab1, R.id.tab2);
    }

    /**
     * Tab i must show titles[i]. The title array may be longer than the list of tabs; if it is
     * shorter, the loop throws ArrayIndexOutOfBoundsException.
     */
    private void assertTabs(Fragment home, int titles, int... tabs) {
        String[] words = app.getResources().getStringArray(titles);
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(words[i], text(home.getView(), tabs[i]));
        }
    }

    @Test
    public void twoAndThreeColumnListsPageRefreshGreetAndOpen() throws Exception {
        // Adds twenty users, so each list has enough rows to page and refresh.
        addWomen(20);
        columnList(show(FirstHomeFrgment.getInstance()), FirstDetailActivity.class, true);
        // The same paging, refresh and profile checks run on the three-column list, which opens
        // DetailsActivity and hides its greet button.
        columnList(show(HomeThreePageFragment.getInstance()), DetailsActivity.class, false); // its cells hide the greeting
    }

    /** The list holds a page; the end of the list adds the next; a pull-down shows the one after in its place. */
    private static void pageAndRefresh(Fragment tab, RecyclerView list, int page, int two, int refreshed) throws Exception {
        assertEquals(page, list.getAdapter().getItemCount());
        scrollToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == two);
        pullDown(tab.getView().findViewById(R.id.smart_refresh));
        TestBackend.await(() -> list.getAdapter().getItemCount() == refreshed);
        // scrollToEnd left the list 300 pixels tall, so it is laid out at 2000 pixels again before
        // rows are looked up by position.
        layout(list, 2000);
    }

    private void columnList(Fragment tab, Class<?> profile, boolean greets) throws Exception {
        RecyclerView list = list(tab.getView(), R.id.rv_friends);
        pageAndRefresh(tab, list, 10, 20, 6);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Finds the user by the adapter's first item id rather than by the shown name.
        JsonObject user = server.state.find("users", "id", ((PersonListInfo) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getId() + "");
        View greet = first.findViewById(R.id.iv_greet);
        // The greet button is visible exactly when this list is expected to offer greeting.
        assertEquals(greets, greet.getVisibility() == View.VISIBLE);
        if (greets) {
            greet.performClick();
            TestBackend.await(() -> greeted(1006, user.get("id").getAsInt()));
        }
        // Clears the last tap time, so the profile tap right after the greet tap is not filtered
        // out.
        AppConfig.remove("currentTime");
        first.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(profile.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), opened.getStringExtra("id"));
    }

    @Test
    public void secondAndThirdUiGridsPageRefreshGreetAndOpen() throws Exception {
        addWomen(20);
        recommendedGrid(show(new RecommendFragment()), R.id.rv, SecondDetailActivity.class);
        recommendedGrid(show(new ThirdRecommendFragment()), R.id.rv_friends, ThirdDetailActivity.class);
    }

    private void recommendedGrid(Fragment grid, int listId, Class<?> profile) throws Exception {
        RecyclerView list = list(grid.getView(), listId);
        // A page of ten: the first of every five is a large cell and the two after it share one cell.
        // A refresh shows the next page in place of the list: the last five.
        pageAndRefresh(grid, list, 8, 16, 5);
        // Position 1 is the cell shared by two users; its lower half is greeted and opened here.
        View shared = list.findViewHolderForAdapterPosition(1).itemView;
        JsonObject below = server.state.find("users", "name", text(shared, R.id.tv_name_below));
        View greet = shared.findViewById(R.id.iv_say_hi_below);
        greet.performClick();
        TestBackend.await(() -> greeted(1006, below.get("id").getAsInt()));
        assertFalse(greet.isEnabled());
        shared.findViewById(R.id.rl_second_home_below).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(profile.getName(), opened.getComponent().getClassName());
        assertEquals(below.get("id").getAsString(), opened.getStringExtra("id"));
        // The profile opened from these grids is marked with isSecond set to true.
        assertTrue(opened.getBooleanExtra("isSecond", false));
    }

    @Test
    public void secondUiGridOffersTheGreetingAgainWhereTheAdWas() throws Exception {
        addWomen(20);
        RecommendFragment grid = show(new RecommendFragment());
        RecyclerView list = list(grid.getView(), R.id.rv);
        pageAndRefresh(grid, list, 8, 16, 5); // the last page, which ends with the ad row
        pullDown(grid.getView().findViewById(R.id.smart_refresh)); // past the end: the first page again
        // After the wrap-around the list is back at the first page of eight cells.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 8);
        layout(list, 2000);
        List<?> cells = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < cells.size(); i++) {
            PersonListInfo cell = (PersonListInfo) cells.get(i);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Every cell now holds a person (data type "0") with its age and greet button visible,
            // including the cell where the ad row was.
            assertEquals("0", cell.getDataType());
            assertEquals(View.VISIBLE, item.findViewById(R.id.tv_age).getVisibility());
            assertEquals(View.VISIBLE, item.findViewById(R.id.iv_say_hi).getVisibility());
        }
    }

    @Test
    public void thirdUiNearbyGridPagesAndOpensAProfile() throws Exception {
        addWomen(10);
        ThirdHomeActivity activity = Robolectric.buildActivity(ThirdHomeActivity.class).setup().get();
        assertEquals("附近", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView grid = list(activity.getWindow().getDecorView(), R.id.rv_friends);
        // The first page of this grid holds ten users.
        assertEquals(10, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        JsonObject user = server.state.find("users", "name", text(cell, R.id.tv_name));
        assertEquals(user.get("age").getAsInt() + "岁", text(cell, R.id.tv_age));

        cell.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), opened.getStringExtra("id"));
        activity.findViewById(R.id.iv_near).performClick();
        assertEquals(NearByActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        scrollToEnd(grid);
        // Scrolling to the end loads more users, bringing the grid to sixteen.
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 16);
    }

    @Test
    public void nearbyCardStacksGreetAndOpenTheTopCard() throws Exception {
        // Runs the same card-stack checks on the nearby activity and then on the third UI's
        // version of it.
        cardStack(Robolectric.buildActivity(NearByActivity.class).setup().get());
        server.state.array("greets").remove(0); // the first screen's greeting, so the second is seen anew
        cardStack(Robolectric.buildActivity(ThirdNearByActivity.class).setup().get());
    }

    /** The nearest woman (the seed's first) is the top card; greet her, then tap the card to open her profile. */
    private void cardStack(Activity activity) throws Exception {
        RecyclerView cards = list(activity.getWindow().getDecorView(), R.id.rv_home);
        // Records the toast count so the wait below can catch the toast that answers the greet.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.iv_say_hi).performClick();
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.say_hello), ShadowToast.getTextOfLatestToast());
        // The greet went to user 1001, the top card.
        assertTrue(greeted(1006, 1001));

        // The top card is the last adapter position, as in openTopCard.
        cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("id"));
    }

    @Test
    public void newVoiceChatListOpensCallsAndOneKeyCalls() throws Exception {
        server.state.find("users", "id", "1006").addProperty("diamondNum", 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewVoiceChatFragment voice = show(NewVoiceChatFragment.newInstance());
        View row = list(voice.getView(), R.id.rv_voice_chat).findViewHolderForAdapterPosition(0).itemView;
        JsonObject user = server.state.find("users", "name", text(row, R.id.tv_nick_name));

        // Tapping the avatar opens the profile of the user shown in the row.
        row.findViewById(R.id.img_icon).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(user.get("id").getAsString(), opened.getStringExtra("id"));

        AppConfig.remove("currentTime"); // taps within a second of the last are ignored: forget the last one
        row.findViewById(R.id.img_send_voice_chat).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Placing the call saves the called user's voiceChatCost in preferences under
        // VOICE_CHAT_COST.
        assertEquals(user.get("voiceChatCost").getAsString(), SPUtil.getString(app, "VOICE_CHAT_COST"));

        AppConfig.remove("currentTime");
        voice.getView().findViewById(R.id.ll_one_key_call).performClick();
        // A one-key call is saved as a single record in the server's yijianCalls.
        TestBackend.await(() -> server.state.array("yijianCalls").size() == 1);
    }
}
