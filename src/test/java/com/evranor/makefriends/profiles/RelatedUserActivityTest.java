/*
 * Opens the like-me list the way the message and Mine tabs do, after recording twelve users who
 * liked ta1006. A non-VIP user sees three rows, the see-more link and a VIP tip when tapping it. A
 * VIP sees a first page of ten and gets the other two after scrolling to the end. The first row's
 * like icon adds and then removes ta1006's like of that user on the server.
 */
package com.evranor.makefriends.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evranor.makefriends.activity.RelatedUserActivity;
import com.google.gson.JsonObject;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.VipTipDialog;

/** "Who likes me", opened as the message tab and the Mine tab open it (topTitle, type "2", isVip). */
@RunWith(RobolectricTestRunner.class)
public class RelatedUserActivityTest {
    private BackendServer server;
    /**
     * The logged-in user's server record; tests change it before open so the screen reads the new
     * values.
     */
    private JsonObject me;
    /**
     * Set by open, so tests can reach the screen's other views.
     */
    private RelatedUserActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1006");
        JsonObject model = server.state.find("users", "id", "1001");
        // Fans get ids 2000 to 2011 at minutes 00 to 11, so fan11 (id 2011) is the newest like.
        for (int i = 0; i < 12; i++) {
            JsonObject fan = model.deepCopy();
            fan.addProperty("id", 2000 + i);
            fan.addProperty("name", "fan" + i);
            server.state.array("users").add(fan);
            Profiles.record(server, "likes", 2000 + i, 1006, String.format("2026-12-01 10:%02d:00", i));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView open(String isVip) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedUserActivity.class)
                .putExtra("topTitle", "谁喜欢我").putExtra("type", "2").putExtra("isVip", isVip);
        activity = Robolectric.buildActivity(RelatedUserActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_related_user);
        // The adapter can be set after setup returns, so the test checks for null before counting
        // rows.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out by hand makes rows bind, so view holders and scrolling work in
        // the tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        return list;
    }

    @Test
    public void nonVipSeesTheFirstRowsAndTheVipTip() throws Exception {
        RecyclerView list = open("0");
        // Only 3 of the 12 likes are listed, and fan11 is among them because the newest comes
        // first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Profiles.shows(list, "fan11"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_see_more).getVisibility());
        // Clears the tap guard so the next click is handled.
        Profiles.nextTap();
        activity.findViewById(R.id.ll_see_more).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof VipTipDialog);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void vipPagesThroughAll() throws Exception {
        me.addProperty("isVip", 1);
        RecyclerView list = open("1");
        // The first page holds 10 rows; scrolling far past the end loads the remaining 2, bringing
        // the count to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void likeAndUnlikeFromARow() throws Exception {
        RecyclerView list = open("0");
        // Position 0 is fan11, so liking it creates a likes record from 1006 to 2011.
        View like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_like_other);
        like.performClick();
        TestBackend.await(() -> Profiles.has(server, "likes", 1006, 2011));
        // A second click on the same icon removes that record.
        like.performClick();
        TestBackend.await(() -> !Profiles.has(server, "likes", 1006, 2011));
    }
}
