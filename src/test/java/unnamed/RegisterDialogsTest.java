package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.activity.AboutActivity;
import com.evranor.makefriends.activity.RegisterActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.TestBackend;

/** The eighth UI's register, sex-choice and login dialogs, and the terms consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDialogsTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so no test sees another test's
     * handlers or accounts.
     */
    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only a host: its fragment manager is the one that shown() searches, and its started
        // activities are checked in nextStarted().
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends DialogFragment> T shown(Class<T> type) {
        // show() only queues a transaction, so pending ones are run first or the new dialog would
        // not yet be in getFragments().
        host.getFragmentManager().executePendingTransactions();
        for (Fragment fragment : host.getFragmentManager().getFragments()) {
            // isRemoving skips a dialog that was dismissed but is still listed, so after a step
            // moves on, the previous dialog is not matched.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private void click(DialogFragment dialog, int id) {
        // getView() is null until the dialog's view exists, so pass only a fragment returned by
        // shown().
        dialog.getView().findViewById(id).performClick();
    }

    /** The next activity the dialogs start, from the host or from the application context. */
    private Intent nextStarted() throws Exception {
        // A start can come from the host or from the application context, and it can come only
        // after a backend answer is posted back to main, so both are polled while the looper runs;
        // await fails after ten seconds.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        // getNextStartedActivity also removes the intent from its queue; the host is read first
        // and the application context only when the host has none.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ChooseSexDialog chooseSex(int way) {
        RegisterDialog register = new RegisterDialog();
        register.setActivity(host);
        register.show(host.getFragmentManager(), "");
        // way is the id of the register choice to click, tv_one_key_register or tv_phone_register,
        // and it decides what the sex dialog's submit does.
        click(shown(RegisterDialog.class), way);
        return shown(ChooseSexDialog.class);
    }

    @Test
    public void oneKeyWithTheChosenSexOpensMain() throws Exception {
        ChooseSexDialog sex = chooseSex(R.id.tv_one_key_register);
        // On the one-key path the submit button reads 立即进入 (enter now).
        assertEquals("立即进入", ((TextView) sex.getView().findViewById(R.id.tv_submit)).getText().toString());
        click(sex, R.id.img_female);
        click(sex, R.id.tv_submit);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Choosing img_female must store sex 1 both in preferences and on the server user found
        // through the stored IM account.
        assertEquals("1", SPUtil.getString(host, "SEX"));
        assertEquals(1, server.state.find("users", "yunxinAccid", SPUtil.getString(host, "NIM_ACCID")).get("sex").getAsInt());
    }

    @Test
    public void oneKeyStillOpensMainWhenTheLocationIsRefused() throws Exception {
        // Every call to the location endpoint now fails with an ApiError, and Main must still
        // open.
        server.on("/v1/user/submitLocationInfo", call -> {
            throw new BackendServer.ApiError("500", "位置提交失败");
        });
        ChooseSexDialog sex = chooseSex(R.id.tv_one_key_register);
        click(sex, R.id.img_male);
        click(sex, R.id.tv_submit);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneWayAsksForPhoneThenCode() {
        // On the phone path, submitting the sex dialog opens LoginDialog instead of starting Main.
        click(chooseSex(R.id.tv_phone_register), R.id.tv_submit);
        LoginDialog login = shown(LoginDialog.class);
        click(login, R.id.tv_send_check_code);
        // With no number entered, asking for a code shows the 请输入手机号 (enter phone number) toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsConsent() {
        // The flag is set before the screen is built, and the test expects RegisterActivity to
        // show the terms dialog when it starts.
        AppConfig.put("IS_SHOW_GOODS_PORTAL", false);
        host = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        UserProtocolDialog terms = shown(UserProtocolDialog.class);
        click(terms, R.id.tv_user_protocol);
        // The terms link starts WebViewActivity from the host itself, so no await is needed.
        assertEquals(WebViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(terms, R.id.tv_agree);
        // Dismissing is a queued transaction, so it is run before isAdded() is checked.
        host.getFragmentManager().executePendingTransactions();
        assertFalse(terms.isAdded());
    }
}
