/*
 * Drives the phone-binding screen against a local test backend. Binding with no phone is refused
 * with a toast. A typed phone then gets a code, and the code the server stored for that phone is
 * typed back. Binding must then update both the logged-in account record and the stored PHONE_AUTH
 * flag. Each test starts a fresh server in setUp and stops it in tearDown.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** Bind phone: a code to the phone, then the server puts the phone on the account. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindsThePhone() throws Exception {
        // The account object returned by logIn is checked at the end, so the test relies on it
        // showing what the server writes during binding.
        JsonObject me = StartAccounts.logIn(server, "ta1002");
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        bind.findViewById(R.id.tv_binding_phone).performClick();
        // Clicking bind before any phone is typed must be refused locally with a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        bind.findViewById(R.id.tv_get_code).performClick();
        // Code sending is asynchronous, and this toast is the signal that the server has stored a
        // code for the phone.
        TestBackend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_ver_code)).setText(server.state.object("phoneCodes").get("13900000002").getAsString());
        bind.findViewById(R.id.tv_binding_phone).performClick();
        // The stored flag turning "1" marks the bind response as handled, and the phone and toast
        // checks below only hold after it.
        TestBackend.await(() -> "1".equals(SPUtil.getString(bind, "PHONE_AUTH")));
        assertEquals("13900000002", me.get("phone").getAsString());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
