/*
 * Exercises the white theme's home and voice-chat tabs against the local backend. Each test logs
 * in, builds a WhiteThemeTest.Host and adds a fragment into its ll_return frame. The list helper
 * waits for rows and lays them out; tap clears the click guard and drains the looper. Clicks are
 * then checked through the started intents, toasts, view state and the backend's recorded state.
 * The backend is started before and stopped after each test.
 */
package com.evranor.makefriends.whiteTheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evranor.makefriends.activity.ApplicationChatActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.evranor.makefriends.whiteTheme.fragment.WhiteHomeFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteNearbyFragment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteRecommendedFrgment;
import com.evranor.makefriends.whiteTheme.fragment.WhiteVoiceChatFragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

/** The white theme's tabs: home with its recommended and nearby pages, and the voice-chat partners. */
@RunWith(RobolectricTestRunner.class)
public class WhiteTabsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Setting "currentTime" to 0 lets each click through the app's one-click-a-second guard.
     * Idling the main looper then runs whatever the click posted before the caller makes its
     * assertions.
     */
    private static void tap(View view) {
        AppConfig.putLong("currentTime", 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the adapter has at least one row. The list is then laid out in a fixed 600 by
     * 3000 area, because an unlaid RecyclerView has no child views and getChildAt would return
     * null.
     */
    private static RecyclerView list(View root, int id) throws Exception {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        return list;
    }

    @Test
    public void homeShowsRecommendedAndNearbyAndGreets() throws Exception {
        // The account must be logged in before the host and fragment are built, since the pages
        // request their lists from this server.
        StartAccounts.logIn(server, "ta1006");
        WhiteThemeTest.Host host = Robolectric.buildActivity(WhiteThemeTest.Host.class).setup().get();
        WhiteHomeFragment home = WhiteHomeFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.ll_return, home).commitNow();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        // Draining the looper lets the pager create its page fragments before the recommended
        // page's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(host);

        RecyclerView recommended = list(WhiteRecommendedFrgment.getInstance().getView(), R.id.rv_friends);
        assertEquals(6, recommended.getAdapter().getItemCount()); // and the ad row
        View hi = recommended.getChildAt(0).findViewById(R.id.iv_hi);
        tap(hi);
        // The greet button is disabled as soon as it is clicked, before the backend answers; the
        // toast is awaited afterwards.
        assertFalse(hi.isEnabled());
        TestBackend.await(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's state is read while holding its monitor, so the greet count is not read in
        // the middle of a server update.
        synchronized (server.state) {
            assertEquals(1, server.state.array("greets").size());
        }
        // Row 1 is a user row. Its detail intent carries "from" = "10", while a nearby row below
        // carries "1".
        tap(recommended.getChildAt(1));
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(WhiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("from"));

        tap(home.getView().findViewById(R.id.tab1));
        assertEquals(1, pager.getCurrentItem());
        // The selected tab's text is expected at 20sp. Multiplying by scaledDensity converts that
        // to the pixel value getTextSize returns, with a 0.1 tolerance.
        assertEquals(20f * host.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) home.getView().findViewById(R.id.tab1)).getTextSize(), 0.1f);
        // The nearby page is the second fragment in the home fragment's child manager, matching
        // pager page 1.
        WhiteNearbyFragment nearby = (WhiteNearbyFragment) home.getChildFragmentManager().getFragments().get(1);
        RecyclerView near = list(nearby.getView(), R.id.rv_friends);
        assertEquals("小雨", ((TextView) near.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(near.getChildAt(0));
        detail = shadow.getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("from"));
        assertEquals("ta1001", detail.getStringExtra("yunxinAccid"));
    }

    @Test
    public void voiceChatPartnersCallMessageOneKeyAndApply() throws Exception {
        // Record-audio permission is granted before the voice call button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The account is given 100 diamonds before the tab is built.
        StartAccounts.logIn(server, "ta1006").addProperty("diamondNum", 100);
        WhiteThemeTest.Host host = Robolectric.buildActivity(WhiteThemeTest.Host.class).setup().get();
        WhiteVoiceChatFragment tab = WhiteVoiceChatFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.ll_return, tab).commitNow();
        ShadowActivity shadow = shadowOf(host);
        RecyclerView partners = list(tab.getView(), R.id.rv_voice_chat);

        tap(partners.getChildAt(0).findViewById(R.id.img_send_message_chat));
        assertEquals(BaseMessageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(partners.getChildAt(0).findViewById(R.id.img_send_voice_chat));
        // The call screen starts only after asynchronous work. peekNextStartedActivity leaves the
        // intent in place, so the next line can still read it.
        TestBackend.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tap(tab.getView().findViewById(R.id.ll_one_key_call));
        // The one-key call is confirmed twice: by the shared-preference flag it writes and by the
        // single call the backend records.
        TestBackend.await(() -> "yes".equals(SPUtil.getString(host, "IS_AUTO_ANSWER_PHONE")));
        synchronized (server.state) {
            assertEquals(1, server.state.array("yijianCalls").size());
        }
        // the tab's view made again, as a pager does
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        // a woman who has not applied to take calls is offered to apply
        StartAccounts.logIn(server, "ta1001");
        WhiteThemeTest.Host other = Robolectric.buildActivity(WhiteThemeTest.Host.class).setup().get();
        WhiteVoiceChatFragment hers = WhiteVoiceChatFragment.newInstance();
        other.getSupportFragmentManager().beginTransaction().add(R.id.ll_return, hers).commitNow();
        TextView apply = (TextView) hers.getView().findViewById(R.id.tv_apply_voice_chat);
        TestBackend.await(() -> "立即申请".equals(apply.getText().toString()));
        // isShown also requires every ancestor to be visible, not just the button itself.
        assertTrue(apply.isShown());
        tap(apply);
        assertEquals(ApplicationChatActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
