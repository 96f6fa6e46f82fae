/*
 * Drives the audit-mode screens under Robolectric against a test backend that runs for each test:
 * the feed and tribe tabs, tribe posts, post details with comments, commenting from the feed,
 * phone-code login, publishing and feedback. Each test launches an activity and waits for backend
 * answers with TestBackend.await. It follows clicks by reading the next started intent and
 * launching it by hand. Writing the login flag into SPUtil turns refusals into actions, and the
 * server's state gives the expected list sizes and the sent phone code.
 */
package com.evranor.makefriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evranor.makefriends.activity.AboutActivity;
import com.evranor.makefriends.activity.AdviseAuditActivity;
import com.evranor.makefriends.activity.AuditLoginActivity;
import com.evranor.makefriends.review.CommentActivity;
import com.evranor.makefriends.review.DynamicDetailActivity;
import com.evranor.makefriends.review.PublishActivity;
import com.evranor.makefriends.review.TribeDetailActivity;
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

@RunWith(RobolectricTestRunner.class)
public class AuditModeTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped in tearDown, so each test talks to its own running
        // server.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through creation to resumed, so its views are built when this
        // returns; a null intent uses Robolectric's default.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits can poll before the first load sets
        // one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of one list item, once the list has laid it out. */
    private static View item(RecyclerView list, int position) throws InterruptedException {
        // Scrolling asks the list to bind the position, but the holder appears only after layout,
        // so the lookup is polled rather than done once.
        list.scrollToPosition(position);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void loggedIn() {
        // The value success under auditloginstate is what the real login stores too, as
        // auditLoginFromTheMineTab checks.
        SPUtil.put(RuntimeEnvironment.getApplication(), "auditloginstate", "success");
    }

    private AuditMainActivity auditMain() throws InterruptedException {
        AuditMainActivity main = launch(AuditMainActivity.class, null);
        RecyclerView feed = main.findViewById(R.id.rv_dynamics);
        // The feed is ready once it shows as many items as the backend has posts.
        TestBackend.await(() -> count(feed) == server.state.array("posts").size());
        return main;
    }

    private View visibleTab(AuditMainActivity main, int tab) {
        // The click posts a fragment transaction; idling the main looper runs it before the shown
        // fragment is looked up.
        main.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the first fragment that is not hidden and has a view, so this relies on the
        // other tabs being hidden rather than removed.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void tabsFeedAndTribes() throws Exception {
        AuditMainActivity main = auditMain();
        RecyclerView feed = main.findViewById(R.id.rv_dynamics);
        // newest post first
        assertEquals("糖糖", text(item(feed, 0), R.id.tv_nick_name));
        assertEquals("瑜伽第一天", text(item(feed, 0), R.id.tv_content));

        View tribes = visibleTab(main, R.id.rl_tribe);
        assertEquals("部落", text(tribes, R.id.tv_title));
        RecyclerView tribeList = tribes.findViewById(R.id.rv_tribe);
        // The tribe list loads asynchronously; three tribes are expected.
        TestBackend.await(() -> count(tribeList) == 3);
        assertEquals("旅行部落", text(item(tribeList, 0), R.id.tv_trible_name));
        item(tribeList, 0).performClick();
        // Robolectric records started intents instead of opening them, so the tribe screen is
        // launched by hand from this intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TribeDetailActivity.class.getName(), opened.getComponent().getClassName());

        TribeDetailActivity tribe = launch(TribeDetailActivity.class, opened);
        // The title comes from the intent's extras; postDetailWithComments builds them directly
        // with title and tribeId.
        assertEquals("旅行部落", text(tribe.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView posts = tribe.findViewById(R.id.rv_tribe);
        TestBackend.await(() -> count(posts) == 2);
        assertEquals("周末去了千岛湖", text(item(posts, 0), R.id.tv_trible_content));
        assertEquals("今天在西湖边散步", text(item(posts, 1), R.id.tv_trible_content));

        assertEquals("我的", text(visibleTab(main, R.id.rl_mine_audit), R.id.tv_title));
        // Switching tabs moves the selected state from the tribe tab to the mine tab.
        assertTrue(main.findViewById(R.id.rl_mine_audit).isSelected());
        assertTrue(!main.findViewById(R.id.rl_tribe).isSelected());
    }

    @Test
    public void postDetailWithComments() throws Exception {
        // Opens the screen directly with a title and tribeId as extras, tribe 2 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TribeDetailActivity.class)
                .putExtra("title", "美食部落").putExtra("tribeId", "2");
        TribeDetailActivity tribe = launch(TribeDetailActivity.class, intent);
        RecyclerView posts = tribe.findViewById(R.id.rv_tribe);
        TestBackend.await(() -> count(posts) == 2);
        // The comment icon of the second post opens that post's detail.
        item(posts, 1).findViewById(R.id.iv_tribe_comment).performClick();
        Intent opened = shadowOf(tribe).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), opened.getComponent().getClassName());

        DynamicDetailActivity detail = launch(DynamicDetailActivity.class, opened);
        assertEquals("暖暖", text(detail.getWindow().getDecorView(), R.id.tv_nick_name));
        assertEquals("自己做的蛋糕", text(detail.getWindow().getDecorView(), R.id.tv_content));
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        // The two comments are present when the detail launches; no wait is used.
        assertEquals(2, count(comments));
        assertEquals("想吃", text(item(comments, 0), R.id.tv_item_comment_content));

        TextView input = detail.findViewById(R.id.et_commetn_detail);
        input.setText("看起来不错");
        detail.findViewById(R.id.btn_send).performClick();
        // Without the login flag the send is refused with a toast and the list stays at two.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(comments));

        loggedIn();
        detail.findViewById(R.id.btn_send).performClick();
        // Once logged in, the same text is appended as a third comment under the local name with a
        // trailing colon, and the input is cleared.
        assertEquals(3, count(comments));
        assertEquals("神奇的海洋:", text(item(comments, 2), R.id.tv_comment_name));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void commentFromTheFeed() throws Exception {
        AuditMainActivity main = auditMain();
        RecyclerView feed = main.findViewById(R.id.rv_dynamics);
        item(feed, 0).findViewById(R.id.iv_comment).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());

        CommentActivity comment = launch(CommentActivity.class, opened);
        ((TextView) comment.findViewById(R.id.et_comment_content)).setText(" 加油 ");
        comment.findViewById(R.id.btn_send).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(!comment.isFinishing());

        loggedIn();
        comment.findViewById(R.id.btn_send).performClick();
        assertTrue(comment.isFinishing());
        // Result code 2 with the comment extra is how the comment screen hands the text back.
        assertEquals(2, shadowOf(comment).getResultCode());
        Intent result = shadowOf(comment).getResultIntent();
        assertEquals("加油", result.getStringExtra("comment"));

        // the feed shows the comment under the local name
        shadowOf(main).receiveResult(opened, 2, result);
        // Feeding that result to the main screen adds the comment to the first post's inner list,
        // making two.
        RecyclerView comments = item(feed, 0).findViewById(R.id.rv_comment);
        assertEquals(2, count(comments));
        assertEquals("加油", text(item(comments, 1), R.id.tv_item_comment_content));
    }

    @Test
    public void auditLoginFromTheMineTab() throws Exception {
        AuditMainActivity main = auditMain();
        View mine = visibleTab(main, R.id.rl_mine_audit);
        // The feedback entry is hidden before login.
        assertEquals(View.GONE, mine.findViewById(R.id.rv_advise).getVisibility());
        mine.findViewById(R.id.rv_my_publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.rv_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.rv_head).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AuditLoginActivity.class.getName(), opened.getComponent().getClassName());

        AuditLoginActivity login = launch(AuditLoginActivity.class, opened);
        TextView phone = login.findViewById(R.id.et_phone);
        TextView code = login.findViewById(R.id.et_check_code);
        login.findViewById(R.id.tv_send_check_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // An empty phone number is refused before any code is stored on the server.
        assertTrue(server.state.object("phoneCodes").size() == 0);

        phone.setText("13900000009");
        login.findViewById(R.id.tv_send_check_code).performClick();
        TestBackend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend issued for this number is read from its state.
        code.setText(server.state.object("phoneCodes").get("13900000009").getAsString());
        login.findViewById(R.id.tv_login).performClick();
        TestBackend.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Result code 20 reports the login; the flag is saved and the server now holds a user with
        // that phone.
        assertEquals(20, shadowOf(login).getResultCode());
        assertEquals("success", SPUtil.getString(login, "auditloginstate"));
        assertNotNull(server.state.find("users", "phone", "13900000009"));

        // Passing the result back makes the mine tab show the reviewer's name and id.
        shadowOf(main).receiveResult(opened, 20, null);
        assertEquals("神奇的皮卡丘", text(mine, R.id.tv_mine_audit_name));
        assertEquals("id:100043942", text(mine, R.id.tv_mine_audit_id));

        // the logged-in reviewer's post is published and leads the feed
        mine.findViewById(R.id.rv_my_publish).performClick();
        PublishActivity publish = launch(PublishActivity.class, shadowOf(main).getNextStartedActivity());
        ((TextView) publish.findViewById(R.id.et_publish)).setText("审核期间的第一条");
        publish.findViewById(R.id.tv_right_title).performClick();
        TestBackend.await(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A fresh main screen reloads the feed from the server, where the new post now comes
        // first.
        assertEquals("审核期间的第一条", text(item(auditMain().findViewById(R.id.rv_dynamics), 0), R.id.tv_content));
    }

    @Test
    public void auditFeedback() {
        // Launched without an intent. Empty text is refused with a toast and the screen stays
        // open; any text is accepted and closes it.
        AdviseAuditActivity advise = launch(AdviseAuditActivity.class, null);
        assertEquals("反馈意见", text(advise.getWindow().getDecorView(), R.id.tv_title));
        advise.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(!advise.isFinishing());
        ((TextView) advise.findViewById(R.id.et_advise)).setText("很好用");
        advise.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(advise.isFinishing());
    }
}
