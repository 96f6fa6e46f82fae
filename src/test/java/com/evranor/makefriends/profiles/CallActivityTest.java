/*
 * Tests the greeting list screen by recording ten users who greeted ta1006 and opening
 * CallActivity with an empty intent. It checks that the header counts all ten while the list holds
 * one fewer. It then checks that "see more" shows the VIP upgrade dialog without loading more
 * rows, and that tapping the first row opens that user's profile.
 */
package com.evranor.makefriends.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evranor.makefriends.activity.CallActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.google.gson.JsonObject;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.VipUpgradeDialog;

/** Greeting notices, opened from the message tab's greeting contact (no extras). */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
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
    public void listsWhoGreetedMeAndOpensOne() throws Exception {
        // User 1001 serves as a template, and deepCopy gives each fan its own record without
        // changing the template.
        JsonObject model = server.state.find("users", "id", "1001");
        for (int i = 0; i < 10; i++) {
            JsonObject fan = model.deepCopy();
            fan.addProperty("id", 2000 + i);
            // For i = 9 this gives id 2009 and account "ta2009", which the last assertion expects
            // from the first row.
            fan.addProperty("yunxinAccid", "ta" + (2000 + i));
            fan.addProperty("name", "fan" + i);
            server.state.array("users").add(fan);
            // The times fall at minutes 00 to 09 (i = 9 gives "10:09:00" through %02d), so fan9 is
            // the newest greeting.
            Profiles.record(server, "greets", 2000 + i, 1006, String.format("2026-12-01 10:%02d:00", i));
        }
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_call);
        // The list fills asynchronously, so the test waits for at least one row before counting.
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_call_num)).getText().toString());
        // The list holds 9 rows while the header says 10.
        assertEquals(9, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_see_more).performClick();
        // As a non-VIP user, tapping "see more" brings up VipUpgradeDialog, and the following
        // assertion shows no further rows were loaded.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof VipUpgradeDialog);
        assertEquals(9, list.getAdapter().getItemCount());

        // Measuring and laying out 480 by 800 by hand makes the RecyclerView bind its rows, so
        // view holders and their texts exist for the next lines.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(Profiles.shows(list, "fan9"));
        // Position 0 holds fan9, the newest greeter, so its intent carries account ta2009 and from
        // "2".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SixthUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("from"));
        assertEquals("ta2009", detail.getStringExtra("id"));
    }
}
