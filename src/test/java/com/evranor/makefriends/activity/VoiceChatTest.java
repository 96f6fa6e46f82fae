/*
 * Exercises the voice chat features against a test backend. The tests cover applying with a picked
 * video, refusing a video whose cover frame cannot be read, and paging call history and calling
 * back. They also cover answering or refusing an incoming match and drawing chat cards from parsed
 * attachments. Each test starts its own backend and logs in a seeded account whose record is the
 * server's own object. Media are faked through Robolectric shadows: a frame registered for a file
 * path, and a media info provider for the player. During one test the test instance subscribes to
 * EventBus, and onAnswer keeps the event in a field.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evranor.makefriends.extension.CustomAttachParser;
import com.evranor.makefriends.extension.VoiceChatAttachment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.MsgRefreshEvent;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.ql.tcma.R;
import com.sylavex.lib.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;
import unnamed.ChatKitInitializer;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    private BackendServer server;
    private Application app;
    /**
     * Set only by onAnswer while this test is registered on EventBus; null otherwise.
     */
    private MsgRefreshEvent answered;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applyUploadsVideoAndFrameAndSendsApplication() throws Exception {
        JsonObject me = StartAccounts.logIn(server, "ta1001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("video bytes".getBytes("UTF-8"));
        }
        // Registers a 4×4 bitmap as the frame at time 1 for this exact path, so the screen can
        // build a cover. The next test leaves this out, so cover extraction fails there.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ApplicationChatActivity activity = Robolectric.buildActivity(ApplicationChatActivity.class).setup().get();

        activity.findViewById(R.id.iv_add_video).performClick();
        // The picker is started for a result, so the for-result queue holds its intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia(video.getPath(), "video/mp4", 6000, 4, 4)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        // After the result, the video row is shown and its cover image has a drawable, so the
        // frame was read.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_firstFrameUrl)).getDrawable());

        activity.findViewById(R.id.tv_save_person_data).performClick();
        // Saving uploads the video and its frame, then sends the application. The screen finishes
        // once that is done.
        TestBackend.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // After a successful application the server record has voiceChatRight 2.
        assertEquals(2, me.get("voiceChatRight").getAsInt());
        JsonObject sent = me.getAsJsonArray("voiceChatVideos").get(0).getAsJsonObject();
        // The stored file's bytes equal what was written to picked.mp4, so the picked file itself
        // was uploaded.
        assertEquals("video bytes", new String(server.uploads.files.get(sent.get("url").getAsString()), "UTF-8"));
        assertTrue(server.uploads.files.containsKey(sent.get("firstFrameUrl").getAsString()));
        // The ext field is "mp4", matching the picked file's .mp4 extension.
        assertEquals("mp4", sent.get("ext").getAsString());
    }

    @Test
    public void aVideoWhoseFrameCannotBeReadIsRefused() throws Exception {
        StartAccounts.logIn(server, "ta1001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "noframe.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("video bytes".getBytes("UTF-8"));
        }
        // No frame is registered for noframe.mp4, so the screen cannot get a cover for it.
        ApplicationChatActivity activity = Robolectric.buildActivity(ApplicationChatActivity.class).setup().get();

        activity.findViewById(R.id.iv_add_video).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>(Arrays.asList(new LocalMedia(video.getPath(), "video/mp4", 6000, 4, 4)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectList", picked));
        assertEquals("视频封面获取失败，请重新选择", ShadowToast.getTextOfLatestToast());
        // After the refusal the add button stays visible, so another video can be chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_video).getVisibility());
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // With the refused video dropped, saving is stopped before any upload.
        assertEquals("请先上传视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyPagesAndCallBackNeedsTheRight() throws Exception {
        JsonObject me = StartAccounts.logIn(server, "ta1003");
        JsonArray chats = server.state.array("voiceChats");
        // Twelve calls from 1003 to 1001 are seeded, with start times 20:10 through 20:21, so the
        // history spans more than one page.
        for (int i = 0; i < 12; i++) {
            JsonObject chat = new JsonObject();
            chat.addProperty("from", 1003);
            chat.addProperty("to", 1001);
            chat.addProperty("startTime", "2026-12-01 20:" + (10 + i));
            chat.addProperty("duration", 65);
            chat.addProperty("costDiamond", 10);
            chats.add(chat);
        }
        VoiceChatRecordActivity activity = Robolectric.buildActivity(VoiceChatRecordActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_voice_chat_record);
        // The first page shows 10 of the 12 records.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The list needs a size and a layout before scrolling has any effect. The 100000 px scroll
        // then reaches the end and loads the rest: 10 + 2 = 12.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 300);
        list.scrollBy(0, 100000);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        // Back at the top, a fresh layout binds position 0 again, so its view holder can be found.
        list.layout(0, 0, 320, 300);
        View call = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_send_voice_chat);
        call.performClick();
        // Without enough diamonds, the call button opens a dialog under the empty tag, offering
        // "立即购买".
        TestBackend.await(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertEquals("立即购买", ((TextView) dialog.getView().findViewById(R.id.tv_sure)).getText().toString());

        // Raising diamondNum on the server record to 100 makes the same tap start the call screen
        // instead of the dialog.
        me.addProperty("diamondNum", 100);
        call.performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AVChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomingMatchShowsCallerAndAnswersOrHangsUp() throws Exception {
        // Every media source is given empty media info, so a player the screen starts can be
        // prepared under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JsonObject me = StartAccounts.logIn(server, "ta1002");
        me.addProperty("diamondNum", 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, ReceiveMatchActivity.class).putExtra("accid", "ta1001").putExtra("name", "小雨");

        ReceiveMatchActivity refused = Robolectric.buildActivity(ReceiveMatchActivity.class, intent).setup().get();
        assertEquals("小雨", ((TextView) refused.findViewById(R.id.tv_name)).getText().toString());
        refused.findViewById(R.id.refuse).performClick();
        // Refusing finishes the screen at once, with no server round trip to wait for.
        assertTrue(refused.isFinishing());

        // A second screen is built from the same intent, to answer this time.
        ReceiveMatchActivity answered = Robolectric.buildActivity(ReceiveMatchActivity.class, intent).setup().get();
        answered.findViewById(R.id.receive).performClick();
        TestBackend.await(answered::isFinishing);
        // Answering stores the cost "5" under VOICE_CHAT_COST and then starts the call screen.
        assertEquals("5", SPUtil.getString(app, "VOICE_CHAT_COST"));
        assertEquals(AVChatActivity.class.getName(), shadowOf(answered).getNextStartedActivity().getComponent().getClassName());
    }

    @Subscribe
    public void onAnswer(MsgRefreshEvent event) {
        answered = event;
    }

    @Test
    public void chatCardsParseAndDrawAndQuestionAnswerIsPosted() {
        // Initialises the chat kit and marks ta1002 as logged in. The peer is recorded as the
        // account being chatted with, so the cards below draw for that conversation.
        ChatKitInitializer.init();
        NimUIKit.loginSuccess("ta1002");
        SPUtil.put(app, "IS_CHATTING_ACCID", "ta1001");
        CustomAttachParser parser = new CustomAttachParser();
        // The voiceChat action type parses into a VoiceChatAttachment. Its JSON round trip keeps
        // fromYunxinAccid.
        MsgAttachment invitation = parser.parse("{\"actionType\":\"voiceChat\",\"fromYunxinAccid\":\"ta1001\",\"fromUserName\":\"小雨\"}");
        assertTrue(invitation instanceof VoiceChatAttachment);
        assertEquals("ta1001", JSON.parseObject(invitation.toJson(false)).getString("fromYunxinAccid"));

        // A type 2 attachment is a question card. Its two answers become lettered lines: "A.看电影"
        // and "B.爬山", and line C is hidden.
        IMMessage question = new IMMessage("ta1002", MsgTypeEnum.custom, null,
                parser.parse("{\"type\":2,\"id\":7,\"title\":\"周末做什么？\",\"answers\":[{\"text\":\"看电影\"},{\"text\":\"爬山\"}]}"));
        question.setSender("ta1001", "小雨", 1);
        // A 65-second call record is drawn as "通话时间 01:05" (1 minute 5 seconds). It is sent by the
        // logged-in ta1002, so the time shows on the out side and the in side is gone.
        IMMessage record = new IMMessage("ta1001", MsgTypeEnum.avchat, null, new AVChatAttachment(AVChatAttachment.State.Success, 65));
        record.setSender("ta1002", "我", 2);
        BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();
        adapter.setMessages(Arrays.asList(question, record));
        FrameLayout parent = new FrameLayout(app);

        View card = adapter.getView(0, null, parent);
        assertEquals("周末做什么？", ((TextView) card.findViewById(R.id.tv_question_title)).getText().toString());
        assertEquals("B.爬山", ((TextView) card.findViewById(R.id.tv_question_answerB)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_question_answerC).getVisibility());
        View call = adapter.getView(1, null, parent);
        assertEquals("通话时间 01:05", ((TextView) call.findViewById(R.id.tv_message_chat_time_out)).getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.rl_message_chat_time_in).getVisibility());

        // Registering only around the click limits onAnswer to this one post. @Subscribe's default
        // posting thread mode delivers it before unregister runs.
        EventBus.getDefault().register(this);
        card.findViewById(R.id.tv_question_answerA).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("看电影", answered.getMessage());
        assertEquals("7", answered.getAskId());
        // Lets the delayed work from the answer click run. That work stores the peer's clickable
        // state and disables the other answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("clickabletrue", SPUtil.getString(app, "ta1001"));
        assertFalse(card.findViewById(R.id.tv_question_answerB).isClickable());
    }

    @Test
    public void callingBackFromMyOwnCallRecordShowsThePeersName() throws Exception {
        // The peer's display name 小雨 is set on the IM user info, while the record carries the
        // sender name 暖暖. The assertions show that calling back uses the peer's name, not the
        // sender's.
        JsonObject me = StartAccounts.logIn(server, "ta1002");
        me.addProperty("diamondNum", 100);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatKitInitializer.init();
        NimUIKit.loginSuccess("ta1002");
        SPUtil.put(app, "IS_CHATTING_ACCID", "ta1001");
        ((NimUserInfoImpl) NIMClient.getService(UserService.class).getUserInfo("ta1001")).setName("小雨");
        IMMessage record = new IMMessage("ta1001", MsgTypeEnum.avchat, null, new AVChatAttachment(AVChatAttachment.State.Success, 65));
        record.setSender("ta1002", "暖暖", 2);
        BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();
        adapter.setMessages(Arrays.asList(record));
        View card = adapter.getView(0, null, new FrameLayout(app));

        // The number of calls placed is counted first, so index placed is exactly the call this
        // click makes.
        int placed = AVChatKit.getCalls().size();
        card.findViewById(R.id.rl_message_chat_time_out).performClick();
        TestBackend.await(() -> AVChatKit.getCalls().size() == placed + 1);
        assertEquals("ta1001", AVChatKit.getCalls().get(placed).account);
        assertEquals("小雨", AVChatKit.getCalls().get(placed).displayName);
    }
}
