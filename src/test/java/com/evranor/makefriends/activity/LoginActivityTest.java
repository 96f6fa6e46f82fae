/*
 * Drives phone login against a fresh test backend per test. Empty inputs are refused locally. A
 * full login reads the code the server stored, logs in, and persists the phone and chat account
 * id. Server init flags choose whether login opens the main screen, profile completion or
 * certification.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evranor.makefriends.MainActivity;
import com.google.gson.JsonObject;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.TestBackend;

/** Phone login: an SMS code, then log in; after it the profile or certification screen when the server asks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer server;
    /**
     * Built in setUp, and replaced in the flag test so the second login starts from a fresh
     * screen.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Consumes the started intent with getNextStartedActivity, so a later call on the same screen
     * sees only its own.
     */
    private String logInWithCode(String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_check_code).performClick();
        TestBackend.await(() -> server.state.object("phoneCodes").has(phone));
        ((EditText) login.findViewById(R.id.et_check_code)).setText(server.state.object("phoneCodes").get(phone).getAsString());
        login.findViewById(R.id.tv_login).performClick();
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() {
        // A code request with no phone is refused; then, with a phone but no code, login is
        // refused.
        login.findViewById(R.id.tv_send_check_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginOpensMain() throws Exception {
        assertEquals(MainActivity.class.getName(), logInWithCode("13800000001"));
        JsonObject account = server.state.find("users", "phone", "13800000001");
        // Login must persist the phone under PHONE and the account's yunxinAccid under NIM_ACCID.
        assertEquals("13800000001", com.sylavex.lib.util.SPUtil.getString(login, "PHONE"));
        assertEquals(account.get("yunxinAccid").getAsString(), com.sylavex.lib.util.SPUtil.getString(login, "NIM_ACCID"));
    }

    @Test
    public void serverAsksForAvatarThenCertification() throws Exception {
        // needSaveAvatar routes the new account to profile completion.
        server.state.object("init").addProperty("needSaveAvatar", true);
        assertEquals(CompleteMatActivity.class.getName(), logInWithCode("13900000002"));
        // The flags live in shared server state, so they are switched between the two logins:
        // avatar off and real auth on routes to certification.
        server.state.object("init").addProperty("needSaveAvatar", false);
        server.state.object("init").addProperty("needRealTaAuth", true);
        // A new login screen is built because the previous one has already started its next
        // screen.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(CertificationActivity.class.getName(), logInWithCode("13900000003"));
    }
}
