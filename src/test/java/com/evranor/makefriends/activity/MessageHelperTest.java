/*
 * Exercises the message-helper screens for an account logged in on a fresh server. The switch
 * screen shows the server's switch states, refuses the editors whose switch is off, and flips
 * switches on the server. The preset greetings, the question groups and the fused reply list load
 * and show. Fused replies accept text and pictures and save them to the account record. Two tests
 * replace an endpoint with a handler that throws an ApiError to check the screens when loading
 * fails.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.ql.tcma.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import testsupport.StartAccounts;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = StartAccounts.logIn(server, "ta1001");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The account's stored switches, whose values the tests read as the strings "0" and "1".
     */
    private JsonObject switches() {
        return me.getAsJsonObject("messageHelper").getAsJsonObject("switches");
    }

    @Test
    public void switchesComeFromTheServerAndOneFlips() throws Exception {
        Activity activity = Robolectric.buildActivity(KarmaHelperActivity.class).setup().get();
        // The wait and the looper idle let the switch data reach the views before their drawables
        // are checked.
        TestBackend.await(() -> me.has("messageHelper"));
        shadowOf(Looper.getMainLooper()).idle();
        // the image sender is off in the seed: the screen shows it closed and refuses its editor
        ImageView imageSender = (ImageView) activity.findViewById(R.id.img_image_sender);
        // A switch's state is read from the drawable resource its ImageView was created from.
        assertEquals(R.drawable.setting_switch_close, shadowOf(imageSender.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.tv_secret_img).performClick();
        assertEquals("请先打开群发图片开关", ShadowToast.getTextOfLatestToast());
        // one tap turns the off image sender on
        imageSender.performClick();
        TestBackend.await(() -> "1".equals(switches().get("imageSender").getAsString()));
        // The text sender starts on, so one tap turns it off and its value becomes "0".
        activity.findViewById(R.id.img_text_sender).performClick();
        TestBackend.await(() -> "0".equals(switches().get("textSender").getAsString()));

        // With the text sender now off, its source option is refused with a toast.
        activity.findViewById(R.id.tv_text_sender_source_sys).performClick();
        TestBackend.await(() -> "请先打开招呼消息开关".equals(ShadowToast.getTextOfLatestToast()));
        // reopened, the image sender stays on and the text sender off
        Activity again = Robolectric.buildActivity(KarmaHelperActivity.class).setup().get();
        ImageView textSender = (ImageView) again.findViewById(R.id.img_text_sender);
        TestBackend.await(() -> shadowOf(textSender.getDrawable()).getCreatedFromResId() == R.drawable.setting_switch_close);
        assertEquals(R.drawable.setting_switch_open,
                shadowOf(((ImageView) again.findViewById(R.id.img_image_sender)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSwitchTappedWhileTheSwitchesAreNotLoadedAsksForThemAgain() throws Exception {
        // Counts calls to the switch endpoint, which is read from the test thread while the
        // handler runs.
        AtomicInteger asked = new AtomicInteger();
        // Every switch load fails with a 500 ApiError, and each call is counted before the throw.
        server.on("/v1/messageHelper/getSwitchData", call -> {
            asked.incrementAndGet();
            throw new BackendServer.ApiError("500", "服务繁忙");
        });
        Activity activity = Robolectric.buildActivity(KarmaHelperActivity.class).setup().get();
        activity.findViewById(R.id.img_text_sender).performClick();
        // Two calls are expected: one when the screen opens and one more when a switch is tapped
        // while nothing is loaded, with the error message shown as a toast.
        TestBackend.await(() -> asked.get() == 2 && "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void presetGreetingsQuestionsAndTheFusedReplyListShow() throws Exception {
        // The text-type greeting list must show two preset entries.
        Intent greet = new Intent(RuntimeEnvironment.getApplication(), GreetMessageActivity.class)
                .putExtra("title", "招呼信息").putExtra("type", "text");
        Activity greetings = Robolectric.buildActivity(GreetMessageActivity.class, greet).setup().get();
        RecyclerView list = (RecyclerView) greetings.findViewById(R.id.rv_greet_message);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        Activity questions = Robolectric.buildActivity(IndicatorExpandActivity.class).setup().get();
        ExpandableListView asks = (ExpandableListView) questions.findViewById(R.id.expandable_list);
        TestBackend.await(() -> asks.getExpandableListAdapter() != null);
        // The question list has two groups, and the first group's first child is the expected
        // string.
        assertEquals(2, asks.getExpandableListAdapter().getGroupCount());
        assertEquals("温柔体贴的", asks.getExpandableListAdapter().getChild(0, 0));

        Activity fusion = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView replies = (RecyclerView) fusion.findViewById(R.id.rv_recycler);
        TestBackend.await(() -> replies.getAdapter() != null);
        ((EditText) fusion.findViewById(R.id.et_text_content)).setText("在吗");
        // Adding typed text puts an entry in the fused list, and saving then finishes the screen.
        fusion.findViewById(R.id.tv_add_text).performClick();
        fusion.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(fusion::isFinishing);

        // A fresh screen must load exactly the one saved reply.
        Activity again = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView shown = (RecyclerView) again.findViewById(R.id.rv_recycler);
        TestBackend.await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so its first item view exists for getChildAt.
        shown.measure(0, 0);
        shown.layout(0, 0, 480, 800);
        assertEquals("在吗", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aTextIsAddedToTheFusedRepliesAfterTheirLoadFailed() throws Exception {
        // Loading the saved fused replies fails, yet adding text must still work.
        server.on("/v1/messageHelper/getSelfEditedDataNew", call -> {
            throw new BackendServer.ApiError("500", "服务繁忙");
        });
        Activity fusion = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView replies = (RecyclerView) fusion.findViewById(R.id.rv_recycler);
        TestBackend.await(() -> replies.getAdapter() != null);
        ((EditText) fusion.findViewById(R.id.et_text_content)).setText("在吗");
        fusion.findViewById(R.id.tv_add_text).performClick();
        // Checked right after the click, so adding text must update the adapter without waiting on
        // the server.
        assertEquals(1, replies.getAdapter().getItemCount());
    }

    @Test
    public void aPickedPictureIsAddedToTheFusedReplies() throws Exception {
        Activity fusion = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView replies = (RecyclerView) fusion.findViewById(R.id.rv_recycler);
        TestBackend.await(() -> replies.getAdapter() != null);
        // The add button starts the library's picture selector for a result, and that intent
        // builds the selector activity itself.
        fusion.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(fusion).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        File photo = new File(fusion.getCacheDir(), "IMG_0001.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The selector is answered with the photo's file URI, and its resulting code and intent
        // are passed back to the fused screen as its answer.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(fusion).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The expected path is read from the selector's result, not from the file written above.
        File picked = new File(PictureSelector.obtainMultipleResult(shadowOf(picker).getResultIntent()).get(0).getPath());

        // Adds the picked image as a reply item.
        fusion.findViewById(R.id.tv_add_img).performClick();
        TestBackend.await(() -> replies.getAdapter().getItemCount() == 1);
        replies.measure(0, 0);
        replies.layout(0, 0, 480, 800);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) replies.getChildAt(0).findViewById(R.id.tv_img)).getDrawable();
        // The item's bitmap must have been created from the picked path.
        assertEquals(picked.getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
        // The picked file is deleted before saving, so the save must not need it on disk after it
        // has been added.
        picked.delete();
        fusion.findViewById(R.id.tv_save_person_data).performClick();
        TestBackend.await(fusion::isFinishing);
        // The saved fused entry's content is a JSON string whose url must be a key in the server's
        // uploads.
        String sent = me.getAsJsonObject("messageHelper").getAsJsonArray("fusion").get(0).getAsJsonObject().get("content").getAsString();
        assertTrue(server.uploads.files.containsKey(new JsonParser().parse(sent).getAsJsonObject().get("url").getAsString()));
    }
}
