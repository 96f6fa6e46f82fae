/*
 * Each test gets a fresh backend, and location and storage permissions are granted before the
 * registration screen is built. The single test registers and waits for the MainActivity intent.
 * It then matches the server's new user against the IM login and the stored accid. It builds
 * MainActivity from that same intent and checks its tabs and home fragment. Finally it opens the
 * profile and letter screens for the new account.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.sixthUI.fragment.SixthHomeFragment;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import testsupport.TestBackend;

/**
 * One-key registration: the server makes the account, the IM logs in, the main screen opens with its five tabs; the
 * account's own profile and letter screen open on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oneKeyRegistrationOpensMain() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Picking img_male before registering leads to sex 2 on the server record checked below.
        register.findViewById(R.id.img_male).performClick();
        register.findViewById(R.id.tv_one_key_register).performClick();
        // Registration answers asynchronously. peek waits without consuming, so
        // getNextStartedActivity on the next line still gets the intent.
        TestBackend.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The new user is located by the account the IM logged in with, which ties the server
        // record to the IM login.
        JsonObject account = server.state.find("users", "yunxinAccid", NimUIKit.getAccount());
        assertEquals(2, account.get("sex").getAsInt());
        // The accid kept in preferences under NIM_ACCID must match the server's record for the
        // same user.
        assertEquals(account.get("yunxinAccid").getAsString(), com.sylavex.lib.util.SPUtil.getString(register, "NIM_ACCID"));

        // MainActivity is built from the intent registration started, so it sees any extras
        // registration passed. It is destroyed once checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        for (int tab : new int[]{R.id.rl_tab_first, R.id.rl_tab_second, R.id.rl_tab_third, R.id.rl_tab_four, R.id.rl_tab_five}) {
            assertNotNull(main.findViewById(tab));
        }
        // The home fragment is looked up by a tag equal to its class's simple name.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(SixthHomeFragment.class.getSimpleName()));
        controller.destroy();

        // the new account's own profile, with nothing filled in yet
        PersonInforActivity profile = Robolectric.buildActivity(PersonInforActivity.class).setup().get();
        // The profile loads from the server asynchronously, so the test waits until the nickname
        // equals the server's name.
        TestBackend.await(() -> text(profile, R.id.et_nick_name).equals(account.get("name").getAsString()));
        assertEquals("", text(profile, R.id.tv_city));
        // With no birthday filled in, the field shows "保密" rather than staying empty, unlike the
        // city.
        assertEquals("保密", text(profile, R.id.tv_birthday));
        EighthBuyLetterActivity letters = Robolectric.buildActivity(EighthBuyLetterActivity.class).setup().get();
        // With no letter purchase, the expiry line shows only its label and no date.
        TestBackend.await(() -> text(letters, R.id.tv_letter_time).equals("到期时间："));
    }

    /**
     * Returns the text of a TextView looked up by id; an EditText works too because it extends
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
