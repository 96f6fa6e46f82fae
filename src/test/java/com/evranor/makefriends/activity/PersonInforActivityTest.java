/*
 * Edits the profile screen against the test backend as "ta1001", seeded with a short description.
 * The first test rejects an empty description, fills the form, picks height and city through
 * picker dialogs, and saves. It then opens the screen again to see the saved values come back. The
 * second test logs in as "ta1006" and checks that the secret figure option saves stature 0. Each
 * picker is confirmed by finding the confirm-text views in the latest dialog's window and clicking
 * the first one.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PersonInforActivityTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
        me.addProperty("shortDesc", "喜欢旅行");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editTheProfileAndSeeItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(PersonInforActivity.class).setup().get();
        // The nickname matching the server's name marks the end of the profile load, so later
        // reads see loaded values.
        TestBackend.await(() -> text(activity, R.id.et_nick_name).equals(me.get("name").getAsString()));
        assertEquals("喜欢旅行", text(activity, R.id.et_short_desc));

        ((EditText) activity.findViewById(R.id.et_short_desc)).setText("");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // The toast is asserted without waiting, so the empty description is rejected before any
        // request is sent.
        assertEquals("请先输入个性签名吧", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("小林");
        ((EditText) activity.findViewById(R.id.et_short_desc)).setText("爱看书");
        // Confirming the height picker without moving it leaves the value shown as 170cm.
        activity.findViewById(R.id.rl_height).performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals("170cm", text(activity, R.id.tv_height));
        // Before the city picker, the field still shows the account's stored province and city
        // joined by "-".
        assertEquals("浙江-杭州", text(activity, R.id.tv_city));
        activity.findViewById(R.id.rl_city).performClick();
        ok.clear();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Confirming the city picker without moving it gives its preselected province and
        // district.
        assertEquals("北京市-东城区", text(activity, R.id.tv_city));
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // The screen finishes only after saving, so the test waits for that before reading me.
        TestBackend.await(activity::isFinishing);
        assertEquals("小林", me.get("name").getAsString());
        assertEquals(170, me.get("height").getAsInt());
        // The "province-city" text is stored as two fields, province and city.
        assertEquals("北京市", me.get("province").getAsString());
        assertEquals("东城区", me.get("city").getAsString());

        Activity again = Robolectric.buildActivity(PersonInforActivity.class).setup().get();
        TestBackend.await(() -> text(again, R.id.et_nick_name).equals("小林"));
        assertEquals("爱看书", text(again, R.id.et_short_desc));
        assertEquals("170cm", text(again, R.id.tv_height));
        assertEquals("北京市-东城区", text(again, R.id.tv_city));
    }

    @Test
    public void aManPickingSecretFigureSavesItsCode() throws Exception {
        // Logging in as "ta1006" after setUp's login makes the screen load this account instead,
        // which the wait on its name confirms.
        JsonObject man = StartAccounts.logIn(server, "ta1006");
        man.addProperty("shortDesc", "喜欢旅行");
        Activity activity = Robolectric.buildActivity(PersonInforActivity.class).setup().get();
        TestBackend.await(() -> text(activity, R.id.et_nick_name).equals(man.get("name").getAsString()));
        assertEquals("肌肉型", text(activity, R.id.tv_figure));

        activity.findViewById(R.id.rl_figure).performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals("保密", text(activity, R.id.tv_figure));
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(activity::isFinishing);
        // The secret figure label is saved as stature code 0.
        assertEquals(0, man.get("stature").getAsInt());
    }
}
