/*
 * Shows the recommend and near fragments inside SeventhTest's host activity for the logged-in
 * ta1006. It checks greeting, the enabled state after cells are rebound, and the screens that row
 * and message taps open. Greeting is confirmed both on the button, which is disabled once
 * accepted, and in the server state through SeventhTest.greeted. Taps on the near list are spaced
 * by real-time sleeps because of the click debounce.
 */
package com.evranor.makefriends.app_anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evranor.makefriends.app_anchor.activity.AnchorDetailActivity;
import com.evranor.makefriends.app_anchor.fragment.AnchorNearFragment;
import com.evranor.makefriends.app_anchor.fragment.AnchorRecommendFragment;
import com.evranor.makefriends.seventhUI.SeventhTest;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AnchorPeopleTest {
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

    @Test
    public void recommendedAndNearbyPeopleGreetAndChat() throws Exception {
        SeventhTest.Host host = Robolectric.buildActivity(SeventhTest.Host.class).setup().get();
        RecyclerView grid = SeventhTest.show(host, new AnchorRecommendFragment(), R.id.rv_friends, 6); // and the ad row
        View hi = grid.getChildAt(0).findViewById(R.id.iv_see_hi);
        hi.performClick();
        // Greeting goes through the server, and the button is disabled only after that, hence the
        // wait.
        TestBackend.await(() -> !hi.isEnabled());
        assertTrue(SeventhTest.greeted(server, 1006));
        // recycled cells take the greeted state of the row they now show
        RecyclerView.ViewHolder first = grid.getChildViewHolder(grid.getChildAt(0));
        RecyclerView.ViewHolder second = grid.getChildViewHolder(grid.getChildAt(1));
        // Swapping the bindings of the first two holders shows that the greeted state follows the
        // row's data. The holder now showing row 1 is enabled, and the one showing row 0 is
        // disabled.
        grid.getAdapter().bindViewHolder(first, 1);
        grid.getAdapter().bindViewHolder(second, 0);
        assertTrue(first.itemView.findViewById(R.id.iv_see_hi).isEnabled());
        assertFalse(second.itemView.findViewById(R.id.iv_see_hi).isEnabled());
        // Tapping a row opens its detail screen, while the message icon opens the chat screen.
        grid.getChildAt(0).performClick();
        assertEquals(AnchorDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(1).findViewById(R.id.iv_send_message).performClick();
        assertEquals(BaseMessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        SeventhTest.Host nearHost = Robolectric.buildActivity(SeventhTest.Host.class).setup().get();
        RecyclerView near = SeventhTest.show(nearHost, new AnchorNearFragment(), R.id.rv_friends, 5);
        Thread.sleep(1100); // past the app's one-second click debounce
        near.getChildAt(2).findViewById(R.id.iv_send_message).performClick();
        // The third row of the near list belongs to ta1003, whose account goes in the chat extra.
        assertEquals("ta1003", shadowOf(nearHost).getNextStartedActivity().getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        View nearHi = near.getChildAt(2).findViewById(R.id.iv_see_hi);
        // The message tap just above counts as a click, so another full second must pass before
        // the greeting tap is accepted.
        Thread.sleep(1100);
        nearHi.performClick();
        TestBackend.await(() -> !nearHi.isEnabled());
    }
}
