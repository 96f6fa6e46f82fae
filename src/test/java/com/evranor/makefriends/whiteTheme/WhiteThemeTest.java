/*
 * Drives three white-theme screens against the local backend: the drift-bottle tab, the
 * own-profile editor and the feedback form. Host is a minimal BaseActivity whose only view is a
 * frame with id ll_return; this file and WhiteTabsTest add fragments into it. setUp logs in ta1006
 * and keeps the returned account object. The tests change that object before building screens and
 * read it back after saves, because it reflects what the backend stores. tap clears the
 * one-click-a-second guard and drains the main looper, and inDialog looks up views in the most
 * recent dialog only.
 */
package com.evranor.makefriends.whiteTheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteFeedBackActivity;
import com.evranor.makefriends.whiteTheme.activity.WhitePersonInfoActivity;
import com.evranor.makefriends.whiteTheme.fragment.WhiteDriftBottleFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AppConfig;

/** The white theme's own screens: drift bottles, the own profile and feedback. */
@RunWith(RobolectricTestRunner.class)
public class WhiteThemeTest {
    private BackendServer server;
    private JsonObject account;

    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme must be set before super.onCreate, or the app's base activity
            // and views inflate without it.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.ll_return);
            setContentView(frame);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        account = StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the next tap through the app's one-tap-a-second guard. */
    private static void tap(View view) {
        AppConfig.putLong("currentTime", 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the most recently shown dialog is searched, so callers must first make sure the dialog
     * they want is the latest one.
     */
    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Looks up a bottle by id (compared as a string) under the state's monitor. It returns null
     * until the backend has stored such a bottle.
     */
    private JsonObject bottle(int id) {
        synchronized (server.state) {
            return server.state.find("bottles", "id", String.valueOf(id));
        }
    }

    @Test
    public void throwsFishesThrowsBackAndRepliesToBottles() throws Exception {
        // The preference and the VIP flag are both set before the host is built, so the tab reads
        // them when it is created.
        SPUtil.put(RuntimeEnvironment.getApplication(), "SHOW_GOODS_PORTAL", true);
        account.addProperty("isVip", 1);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WhiteDriftBottleFragment tab = new WhiteDriftBottleFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.ll_return, tab).commitNow();
        RecyclerView more = (RecyclerView) tab.getView().findViewById(R.id.rv_barres);
        // Waits until the lower list holds exactly two items, confirming the tab has loaded from
        // the backend.
        TestBackend.await(() -> more.getAdapter() != null && more.getAdapter().getItemCount() == 2);

        // throw an ordinary bottle: an empty text is refused, a written one is kept at sea
        tap(tab.getView().findViewById(R.id.iv_bottle));
        // The bottle dialog comes from the framework fragment manager, not the support one. Its
        // pending transactions are run so the dialog exists before inDialog reads it.
        host.getFragmentManager().executePendingTransactions();
        tap(inDialog(R.id.iv_ordinary));
        tap(inDialog(R.id.iv_out));
        assertEquals("请先输入漂流瓶信息", ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.ed_content)).setText("你好，大海");
        tap(inDialog(R.id.iv_out));
        // The new bottle is expected under id 3. Its "from" field holds 1006, the numeric part of
        // the logged-in account.
        TestBackend.await(() -> bottle(3) != null);
        assertEquals("你好，大海", bottle(3).get("content").getAsString());
        assertEquals(1006, bottle(3).get("from").getAsInt());

        // fish one (the net goes up and shakes first), then throw it back
        tap(tab.getView().findViewById(R.id.iv_nets));
        // Six seconds of looper time let the net's delayed animation finish, so the fishing
        // request and its dialog can follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Fishing sets the bottle's recipient to 1006. Throwing it back on cancel resets the
        // recipient to 0, as the next await expects.
        TestBackend.await(() -> bottle(1).get("recipient").getAsInt() == 1006 && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("今天的海好蓝，捡到瓶子的人要开心哦", ((TextView) inDialog(R.id.ed_content)).getText().toString());
        assertEquals("小雨", ((TextView) inDialog(R.id.tv_name)).getText().toString());
        tap(inDialog(R.id.iv_cancel));
        TestBackend.await(() -> bottle(1).get("recipient").getAsInt() == 0);
        assertEquals("您的漂流瓶已经成功丢进大海了", ShadowToast.getTextOfLatestToast());

        // fish again: a bottle thrown back is not fished again by the same account; replying opens a chat with its thrower
        tap(tab.getView().findViewById(R.id.iv_nets));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The second catch must be a different bottle, because bottle 1 was thrown back by this
        // same account.
        TestBackend.await(() -> "有人一起去看海吗".equals(((TextView) inDialog(R.id.ed_content)).getText().toString()));
        tap(inDialog(R.id.iv_out));
        // In the fished-bottle dialog, iv_out replies. The chat opens with the thrower's account
        // as EXTRA_ACCOUNT.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1003", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));

        // my bottles: the one fished and kept
        tap(tab.getView().findViewById(R.id.iv_barrel));
        // As with the throw dialog, the my-bottles dialog is shown through the framework fragment
        // manager.
        host.getFragmentManager().executePendingTransactions();
        RecyclerView mine = (RecyclerView) inDialog(R.id.rv_barres);
        TestBackend.await(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        // The list lives in a dialog that is never laid out, so it is measured and laid out by
        // hand to create its row view.
        mine.measure(0, 0);
        mine.layout(0, 0, 600, 800);
        assertEquals("有人一起去看海吗", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // open it there and reply: the list closes, and the chat with its thrower still opens
        tap(mine.getChildAt(0));
        tap(inDialog(R.id.iv_out));
        assertEquals("ta1003", shadowOf(host).getNextStartedActivity().getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
    }

    /**
     * Writes the file name's UTF-8 bytes as the content. This gives each file distinct content
     * without being a real image.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Must follow the tap that opened the picker. It removes that for-result intent and answers it
     * with RESULT_OK and a "selectList" of LocalMedia entries, each typed image/png at 64 by 64.
     */
    private static void pick(Activity activity, File... files) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new LocalMedia(file.getPath(), "image/png", 0, 64, 64));
        }
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
    }

    @Test
    public void editsOwnProfileAndPhotos() throws Exception {
        ActivityController<WhitePersonInfoActivity> controller = Robolectric.buildActivity(WhitePersonInfoActivity.class).setup();
        WhitePersonInfoActivity screen = controller.get();
        EditText name = (EditText) screen.findViewById(R.id.et_nick_name);
        // The editor loads the profile asynchronously, so the nickname must be filled in before
        // any edit.
        TestBackend.await(() -> "阿杰".equals(name.getText().toString()));
        View save = screen.findViewById(R.id.tv_save_person_data);

        name.setText("");
        // An empty nickname is rejected locally, before any request is sent.
        tap(save);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // two photos are too few: the text is kept, the photos are refused
        name.setText("杰哥");
        ((EditText) screen.findViewById(R.id.et_short_desc)).setText("爱跑步");
        tap(save);
        // The photo check comes from the backend's response. The name assertion after it shows the
        // text fields were saved even though the save was refused.
        TestBackend.await(() -> "照片少于3张，最少需上传3张".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("杰哥", account.get("name").getAsString());

        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.rv_my_photo_recycler);
        photos.measure(0, 0);
        photos.layout(0, 0, 600, 600);
        // Cell 2 is the one after the two photos the account already has. Tapping it opens the
        // picker for three more.
        tap(photos.getChildAt(2).findViewById(R.id.fiv));
        pick(screen, picture("a.png"), picture("b.png"), picture("c.png"));
        tap(screen.findViewById(R.id.iv_head));
        pick(screen, picture("head.png"));
        // The avatar upload runs on its own once a picture is picked, and changes the account's
        // avatar path before save is pressed.
        TestBackend.await(() -> account.get("avatar").getAsString().startsWith("/ta2/"));
        tap(save);
        // The screen finishes only after a successful save, so this waits for that outcome rather
        // than for a fixed delay.
        TestBackend.await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the two photos already saved stay, and the three picked ones follow them
        JsonArray saved = account.getAsJsonArray("photos");
        // 2 kept photos + 3 picked ones = 5. Indices 2 to 4 must be paths the backend received as
        // uploads.
        assertEquals(5, saved.size());
        for (int i = 2; i < 5; i++) {
            assertTrue(server.uploads.files.containsKey(saved.get(i).getAsString()));
        }

        WhitePersonInfoActivity again = Robolectric.buildActivity(WhitePersonInfoActivity.class).setup().get();
        TestBackend.await(() -> "杰哥".equals(((EditText) again.findViewById(R.id.et_nick_name)).getText().toString()));
        assertEquals("爱跑步", ((EditText) again.findViewById(R.id.et_short_desc)).getText().toString());
        // A fresh editor shows 6 cells: the 5 saved photos plus one more.
        assertEquals(6, ((RecyclerView) again.findViewById(R.id.rv_my_photo_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void sendsFeedbackOnceBothFieldsAreFilled() throws Exception {
        // The service number is stored before the screen is built, because the screen reads it
        // into its label on creation.
        SPUtil.put(RuntimeEnvironment.getApplication(), "SERVICE_Phone", "400-000-0000");
        WhiteFeedBackActivity screen = Robolectric.buildActivity(WhiteFeedBackActivity.class).setup().get();
        assertEquals("客服电话：400-000-0000", ((TextView) screen.findViewById(R.id.tv_service_phone)).getText().toString());
        View submit = screen.findViewById(R.id.tv_save_person_data);

        tap(submit);
        // The phone field is checked first; the content check is reached only once a phone is
        // entered.
        assertEquals("请输入您的手机号，以便我们后续联系您", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_nick_name)).setText("13900000000");
        tap(submit);
        assertEquals("请输入您的投诉建议", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.ed_content)).setText("希望多些附近的人");
        tap(submit);
        TestBackend.await(screen::isFinishing);
        assertEquals("提交成功，如有疑问，可以拨打我们的客服电话咨询。", ShadowToast.getTextOfLatestToast());
        // The backend stores the first complaint with the phone and content exactly as entered.
        JsonObject complaint = server.state.array("complaints").get(0).getAsJsonObject();
        assertEquals("13900000000", complaint.get("phone").getAsString());
        assertEquals("希望多些附近的人", complaint.get("content").getAsString());
    }
}
