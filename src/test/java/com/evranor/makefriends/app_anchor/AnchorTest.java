/*
 * Runs two Robolectric tests against a local test backend, and before each one logs in as account
 * ta1006. The first test puts greet and voice-call records into the server state and shows the
 * anchor notice list in a bare host activity. It then checks the order of the rows, the unread
 * colour and marker, and that a tap opens the chat and clears only that row's marker. The second
 * test drives the text greeting dialog and the image greeting dialog, checking the warning toasts
 * shown for empty input and that each sent greeting lands in the server's oneKeyGreets array.
 */
package com.evranor.makefriends.app_anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.makefriends.app_anchor.fragment.AnchorNoticeFragment;
import com.evranor.makefriends.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.ql.tcma.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.AnchorGreetDialog;
import unnamed.AnchorImageDialog;
import unnamed.MediaHolder;

@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
    /**
     * An empty BaseActivity subclass, so fragments and dialogs have a real activity to attach to.
     */
    public static class Host extends BaseActivity {
    }

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Logs in as ta1006, whose numeric id 1006 is the from or to value of the records the
        // tests add.
        JsonObject me = StartAccounts.logIn(server, "ta1006");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a record shaped like the server's greets and voiceChats entries. The ids are stored
     * as JSON numbers, so a non-numeric id throws NumberFormatException. Greets carry their time
     * under "time" and voice chats under "startTime", which is why the field name is a parameter.
     */
    private static JsonObject record(String from, String to, String timeField, String time) {
        JsonObject record = new JsonObject();
        record.addProperty("from", Integer.parseInt(from));
        record.addProperty("to", Integer.parseInt(to));
        record.addProperty(timeField, time);
        return record;
    }

    @Test
    public void noticesShowUnreadMarkerUntilTappedAndOpenTheChat() throws Exception {
        // Two greets: one sent to 1006 and one sent by 1006 to 1002. The voice call is the newest
        // of the three records.
        server.state.array("greets").add(record("1001", "1006", "time", "2026-12-18 10:00:00"));
        server.state.array("greets").add(record("1006", "1002", "time", "2026-12-18 10:30:00"));
        server.state.array("voiceChats").add(record("1003", "1006", "startTime", "2026-12-18 11:00:00"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AnchorNoticeFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_anchor_notice);
        // the seed holds one more: 暖暖's call of 12-11, last
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Runs the pending main-looper work so the rows are laid out and getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.getChildAt(0);
        TextView title = first.findViewById(R.id.tv_notice_content);
        assertEquals("糖糖给你打了语音电话", title.getText().toString());
        // An unread notice shows its title in colour c_1F86F0 and keeps its status marker visible.
        assertEquals(app.getResources().getColor(R.color.c_1F86F0), title.getCurrentTextColor());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rv_notice_status).getVisibility());
        assertEquals("小雨向你打了招呼", ((TextView) list.getChildAt(1).findViewById(R.id.tv_notice_content)).getText().toString());

        first.performClick();
        // A tap on a row starts the chat activity for "ta" plus the sender's id, so the record
        // from 1003 opens ta1003.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ta1003", chat.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        // Lets the row rebind after the tap, so the marker checks below see the new read state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.rv_notice_status).getVisibility());
        // Read state is kept per row: the second row, not tapped, is still unread.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rv_notice_status).getVisibility());
    }

    @Test
    public void oneKeyTextAndImageGreetingsAreKept() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AnchorGreetDialog greet = new AnchorGreetDialog();
        greet.show(host.getFragmentManager(), "greet");
        // Runs the dialog's pending show transaction now, so getView is not null below.
        host.getFragmentManager().executePendingTransactions();
        View send = greet.getView().findViewById(R.id.tv_send_say_hi);
        // With no text entered, the send button only shows a prompt toast.
        send.performClick();
        assertEquals("请输入打招呼内容", ShadowToast.getTextOfLatestToast());
        ((EditText) greet.getView().findViewById(R.id.et_say_hi)).setText("你好呀");
        send.performClick();
        // Sending goes through the backend, so the test waits for the success toast rather than
        // asserting at once.
        TestBackend.await(() -> "打招呼成功，请静等回复".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray kept = server.state.array("oneKeyGreets");
        assertEquals("你好呀", kept.get(0).getAsJsonObject().get("text").getAsString());
        // The backend stores a sendedCount of 5 alongside the text.
        assertEquals(5, kept.get(0).getAsJsonObject().get("sendedCount").getAsInt());

        AnchorImageDialog image = new AnchorImageDialog();
        image.show(host.getFragmentManager(), "image");
        host.getFragmentManager().executePendingTransactions();
        image.getView().findViewById(R.id.tv_send_say_hi).performClick();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        // Writes a small file in the app cache to act as the picked image.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("png bytes".getBytes("UTF-8"));
        }
        // The image dialog takes picked media from a MediaHolder posted on the default EventBus.
        EventBus.getDefault().post(new MediaHolder(Collections.singletonList(new LocalMedia(picked.getPath(), "image/png", 0, 4, 4))));
        image.getView().findViewById(R.id.tv_send_say_hi).performClick();
        TestBackend.await(() -> "图片消息发送成功，请静等回复".equals(ShadowToast.getTextOfLatestToast()));
        // The image greeting is the second oneKeyGreets entry. Its image value is an upload path
        // under /ta2/, and server.uploads holds the exact bytes written above under that path.
        String url = kept.get(1).getAsJsonObject().get("image").getAsString();
        assertTrue(url.startsWith("/ta2/"));
        assertEquals("png bytes", new String(server.uploads.files.get(url), "UTF-8"));
    }
}
