/*
 * Each test starts a backend, builds the splash screen, then waits for and consumes the first
 * activity it starts. The routes differ only in the seeded login, the granted permissions and the
 * server state. No login leads to registration. A logged-in account with location permission leads
 * to main after its position reaches the server. An auditing flag in init leads to the audit home,
 * and a stopped server gives a toast.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evranor.makefriends.AuditMainActivity;
import com.evranor.makefriends.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

/** The start: SplashActivity routes by the stored account and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent routeFromSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek waits without consuming, so getNextStartedActivity still returns the same intent.
        TestBackend.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void nobodyLoggedInGoesToRegistration() throws Exception {
        assertEquals(RegisterActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void completeAccountReportsLocationThenOpensMain() throws Exception {
        JsonObject user = StartAccounts.logIn(server, "ta1006");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        // The server record gaining lat shows that the position was reported before main was
        // opened.
        assertTrue(user.has("lat"));
    }

    @Test
    public void auditingServerOpensAuditHome() throws Exception {
        // Sets the flag on the server's init object before the splash screen is built, so its
        // first request sees it.
        server.state.object("init").addProperty("isAuditing", true);
        assertEquals(AuditMainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void noServerShowsNetworkToast() throws Exception {
        // Stopping the server before the screen is built makes its first request fail, so no route
        // is awaited.
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请检查您的网络", ShadowToast.getTextOfLatestToast());
    }
}
