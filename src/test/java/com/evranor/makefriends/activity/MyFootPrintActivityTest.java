/*
 * Checks the footprint screen for account "ta1001". setUp seeds one view record from 1001 to 1002,
 * so the grid should show exactly one visitor, user 1002. The test taps the like icon twice and
 * uses likes() to count the matching like records in the server state. The first tap must change
 * the count and swap the icon, and the second must bring the count back.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
public class MyFootPrintActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1001");
        // The seeded view is what makes user 1002 appear in the grid; without it the wait on one
        // child would not end.
        JsonObject view = new JsonObject();
        view.addProperty("from", 1001);
        view.addProperty("to", 1002);
        view.addProperty("time", "2026-12-18 10:00:00");
        server.state.array("views").add(view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scans the whole "likes" array and counts records going from 1001 to 1002; it returns 0 when
     * there are none.
     */
    private int likes() {
        int count = 0;
        for (com.google.gson.JsonElement like : server.state.array("likes")) {
            JsonObject record = like.getAsJsonObject();
            if (record.get("from").getAsInt() == 1001 && record.get("to").getAsInt() == 1002) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void footprintsShowAndTheLikeToggles() throws Exception {
        Activity activity = Robolectric.buildActivity(MyFootPrintActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_my_foot_print);
        TestBackend.await(() -> grid.getChildCount() == 1);
        assertEquals(server.state.find("users", "id", "1002").get("name").getAsString(),
                ((TextView) grid.getChildAt(0).findViewById(R.id.id_user_name)).getText().toString());
        // The count before tapping is captured so the test works whether or not the seed data
        // already holds a like.
        int before = likes();

        ImageView like = (ImageView) grid.getChildAt(0).findViewById(R.id.img_foot_print_add_like);
        like.performClick();
        TestBackend.await(() -> likes() != before);
        // The expected drawable depends on the starting state: with before == 0 the tap adds a
        // like and the liked icon is expected, otherwise the add icon. The row's view is looked up
        // again on each poll instead of reusing the earlier reference.
        TestBackend.await(() -> shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.img_foot_print_add_like)).getDrawable())
                .getCreatedFromResId() == (before == 0 ? R.drawable.img_foot_print_have_like : R.drawable.img_foot_print_add_like));

        ((ImageView) grid.getChildAt(0).findViewById(R.id.img_foot_print_add_like)).performClick();
        // The second tap toggles back, so the count must return to its starting value.
        TestBackend.await(() -> likes() == before);
    }
}
