/*
 * Drives the date list screen against a test backend that is started fresh for each test, logged
 * in as "ta1004", and stopped afterwards. The first test checks the one listed date, joins it, and
 * follows its place link through LookGpsActivity to the navigation intent. The second test deletes
 * the date from the server state and reloads the screen by pausing and resuming it. It then checks
 * that the empty view takes the list's place. Assertions read server.state directly, so they see
 * what the app's requests changed.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MyDateListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        StartAccounts.logIn(server, "ta1004");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myDatesAreListedJoinedAndTheirPlaceShown() throws Exception {
        MyDateListActivity activity = Robolectric.buildActivity(MyDateListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friends);
        // Rows come from the backend asynchronously, so the test polls until the RecyclerView has
        // a laid-out child before reading row 0.
        TestBackend.await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("请你看电影", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_join).performClick();
        TestBackend.await(() -> "应约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads joinNum of the stored date with id "2" back from the server state, which shows the
        // join request reached the backend.
        assertEquals(2, server.state.find("dates", "id", "2").get("joinNum").getAsInt());

        Thread.sleep(1100);
        list.getChildAt(0).findViewById(R.id.tv_location).performClick();
        // The location tap starts LookGpsActivity, and that intent is replayed to build the screen
        // with the same extras.
        Intent look = shadowOf(activity).getNextStartedActivity();
        LookGpsActivity place = Robolectric.buildActivity(LookGpsActivity.class, look).setup().get();
        place.findViewById(R.id.tv_save_person_data).performClick();
        // The expected URL carries the date's stored coordinates, taken from the "url" extra of
        // the activity the place screen starts.
        assertEquals("https://uri.amap.com/navigation?&to=120.21,30.26,终点&mode=car",
                shadowOf(place).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aReloadWithoutDatesHidesTheOldRows() throws Exception {
        // The controller is kept so the lifecycle can be driven again after the server data
        // changes.
        ActivityController<MyDateListActivity> controller = Robolectric.buildActivity(MyDateListActivity.class).setup();
        MyDateListActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_friends);
        TestBackend.await(() -> list.getChildCount() > 0);

        // Removing the only date means the next fetch returns an empty list.
        server.state.array("dates").remove(server.state.find("dates", "id", "2"));
        controller.pause().resume();
        View empty = activity.findViewById(R.id.ll_empty_video);
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        // The list must be hidden, not left showing the rows from the first load.
        assertEquals(View.GONE, list.getVisibility());
    }
}
