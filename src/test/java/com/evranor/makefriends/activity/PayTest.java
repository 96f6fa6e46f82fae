/*
 * Exercises the purchase screens against a test backend as a made-up account 9001 registered under
 * the token "pay-token", which is also stored in SPUtil for the app. count() waits for a goods
 * list to load, tapGood() lays the list out and taps a row to get its PayWayDialog, and
 * vipDialog() also picks a pay way in that dialog. onlyOrder() waits for the single payment record
 * on the server. The tests check goods ids, payment fields, the PAY_ID saved in SPUtil, the WeChat
 * result entry activity, daily sign-in and the in-app web page, reading and changing the shared me
 * object.
 */
package com.evranor.makefriends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.google.gson.JsonObject;
import com.ql.tcma.R;
import com.ql.tcma.wxapi.WXPayEntryActivity;
import com.sylavex.lib.util.SPUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.youth.banner.Banner;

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
import unnamed.PayWayDialog;

/** Buying VIP, diamonds and letters; paying; the WeChat pay result; daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private BackendServer server;
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        me = new JsonObject();
        me.addProperty("id", 9001);
        me.addProperty("name", "买家");
        me.addProperty("isVip", 0);
        me.addProperty("diamondNum", 0);
        // The same JsonObject is put into server.state.accounts, so later edits to me such as
        // isVip are seen by the server, and the server's updates, such as signDetail, are seen by
        // assertions on me.
        server.state.accounts.put("pay-token", me);
        // Putting the token under "TOKEN" ties the app's session to the account registered above.
        SPUtil.put(RuntimeEnvironment.getApplication(), "TOKEN", "pay-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int count(Activity activity, int recycler) throws InterruptedException {
        RecyclerView list = activity.findViewById(recycler);
        // Waits for both an adapter and at least one item, because the adapter may be set before
        // the goods arrive.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /** Taps a row as a user does, and returns the pay-way dialog it opens. */
    private static PayWayDialog tapGood(Activity activity, int recycler, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(recycler);
        count(activity, recycler);
        // The list is measured and laid out at 1080x1920 by hand because
        // findViewHolderForAdapterPosition returns null for a RecyclerView that has not been laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The dialog is looked up by the empty tag, the tag it is found under once the row tap has
        // shown it.
        TestBackend.await(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        return (PayWayDialog) activity.getFragmentManager().findFragmentByTag("");
    }

    private VIPCenterActivity vipDialog(int position, int payWay) throws InterruptedException {
        VIPCenterActivity activity = Robolectric.buildActivity(VIPCenterActivity.class).setup().get();
        PayWayDialog dialog = tapGood(activity, R.id.rv_vip_info, position);
        // The dialog's view exists only once the fragment has created it, so clicking a pay way
        // before that would fail.
        TestBackend.await(() -> dialog.getView() != null);
        dialog.getView().findViewById(payWay).performClick();
        return activity;
    }

    /**
     * Returns the live record object, so later waits on it see fields the server adds after it is
     * created.
     */
    private JsonObject onlyOrder() throws InterruptedException {
        TestBackend.await(() -> server.state.array("payments").size() == 1);
        return server.state.array("payments").get(0).getAsJsonObject();
    }

    @Test
    public void buyVip() throws Exception {
        VIPCenterActivity activity = Robolectric.buildActivity(VIPCenterActivity.class).setup().get();
        assertEquals(3, count(activity, R.id.rv_vip_info));
        // The phone-fee section and the banner's pager adapter are both awaited so the screen has
        // finished loading before a row is tapped.
        TestBackend.await(() -> activity.findViewById(R.id.ll_phone_fee).getVisibility() == View.VISIBLE);
        Banner banner = activity.findViewById(R.id.banner_vip_center);
        TestBackend.await(() -> banner.getChildCount() > 0 && ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        PayWayDialog dialog = tapGood(activity, R.id.rv_vip_info, 1);
        // Row position 1 maps to goodsId "2", so positions and ids do not line up one to one.
        assertEquals("2", dialog.getArguments().getString("goodsId"));
        assertEquals("微信支付", ((TextView) dialog.getView().findViewById(R.id.tv_wxpay_discount)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.rv_zfb_pay).getVisibility());
    }

    @Test
    public void buyDiamondsAndLetters() throws Exception {
        // The three diamond screens share the rv_buy_diamond id, and each must list three goods;
        // the class name is the assertion message.
        Class<?>[] screens = {BuyDiamondActivity.class, WhiteBuyDiamondActivity.class, SeventhBuyDiamondActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = (Activity) Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertEquals(screen.getSimpleName(), 3, count(activity, R.id.rv_buy_diamond));
        }
        Activity whiteVip = Robolectric.buildActivity(WhiteBuyVipActivity.class).setup().get();
        assertEquals(3, count(whiteVip, R.id.rv_buy_vip));
        Activity seventhVip = Robolectric.buildActivity(SeventhBuyVipActivity.class).setup().get();
        assertEquals(3, count(seventhVip, R.id.rv_buy_vip));
        Activity letters = Robolectric.buildActivity(EighthBuyLetterActivity.class).setup().get();
        assertEquals(2, count(letters, R.id.rv_buy_letter));

        BuyDiamondActivity diamonds = Robolectric.buildActivity(BuyDiamondActivity.class).setup().get();
        DialogFragment dialog = tapGood(diamonds, R.id.rv_buy_diamond, 2);
        // Row position 2 on the diamond screen maps to goodsId "13".
        assertEquals("13", dialog.getArguments().getString("goodsId"));
    }

    @Test
    public void payWithWechatAppIsNotSentWithoutWechat() throws Exception {
        // There is no WeChat app under Robolectric, so the app pay path stops at the install
        // toast, but only after the order has been created and its payId saved under PAY_ID; the
        // order stays unpaid.
        vipDialog(0, R.id.rv_wx_pay);
        JsonObject order = onlyOrder();
        TestBackend.await(() -> "请您先安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wxpay", order.get("way").getAsString());
        assertEquals(order.get("payId").getAsString(), SPUtil.getString(RuntimeEnvironment.getApplication(), "PAY_ID"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, me.get("isVip").getAsInt());
    }

    @Test
    public void payWithWechatH5OpensThePayPageThatNeverSucceeds() throws Exception {
        // Switching the server's wxpay type to "h5" makes the same tap open a web pay page instead
        // of the app.
        server.state.object("goods").getAsJsonObject("wxpay").addProperty("type", "h5");
        // The sign-in screen's heart opens the VIP screen; the pay page is opened from the screen beneath.
        SignLeadTipsActivity sign = Robolectric.buildActivity(SignLeadTipsActivity.class).setup().get();
        sign.findViewById(R.id.iv_heart).performClick();
        // The VIP screen is built from the intent the sign-in screen started, so it sits above
        // that screen.
        VIPCenterActivity vip = Robolectric.buildActivity(VIPCenterActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        PayWayDialog dialog = tapGood(vip, R.id.rv_vip_info, 0);
        dialog.getView().findViewById(R.id.rv_wx_pay).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        TestBackend.await(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent intent = shadowOf(sign).getNextStartedActivity();
        assertEquals(WxH5PayActivity.class.getName(), intent.getComponent().getClassName());
        WxH5PayActivity page = Robolectric.buildActivity(WxH5PayActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView_wxpay_h5);
        // The page must load the server's h5 pay address carrying the order's payId.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/h5/wxpay?payId="));
        // Nothing completes the payment, so neither the pay page nor the VIP screen finishes, and
        // the order stays unpaid.
        assertFalse(page.isFinishing());
        assertFalse(vip.isFinishing());
        assertEquals("unpaid", onlyOrder().get("status").getAsString());
    }

    @Test
    public void payWithAlipayIsCancelledAndStaysUnpaid() throws Exception {
        VIPCenterActivity vip = vipDialog(2, R.id.rv_zfb_pay);
        JsonObject order = onlyOrder();
        // The pay result reaches the server asynchronously, so the test waits for the "reported"
        // field before reading it.
        TestBackend.await(() -> order.has("reported"));
        // The reported string must carry the result status the test name calls cancelled; the
        // order and the VIP flag stay unchanged.
        assertTrue(order.get("reported").getAsString().contains("resultStatus={6001}"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, me.get("isVip").getAsInt());
        // The code closes the buy screen once the result is reported, whatever it was.
        TestBackend.await(vip::isFinishing);
    }

    @Test
    public void wechatPayResultCancelled() throws Exception {
        // Seeds an unpaid order "p1" and saves the same id under PAY_ID, so the entry activity
        // reports its result against this order.
        JsonObject order = new JsonObject();
        order.addProperty("payId", "p1");
        order.addProperty("status", "unpaid");
        server.state.array("payments").add(order);
        SPUtil.put(RuntimeEnvironment.getApplication(), "PAY_ID", "p1");
        SPUtil.put(RuntimeEnvironment.getApplication(), "WECHAT_PAY_APP_ID", "wx0000000000000000");
        // WeChat answers through the SDK's channel, which starts the app's entry activity.
        PayResp resp = new PayResp();
        // An errCode of -2 must show the cancel toast and be reported to the server as "-2".
        resp.errCode = -2;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.ql.tcma";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        args.content = "weixin://pay";
        // Sending through the SDK channel starts the entry activity; the started intent is
        // captured from the application shadow and then built.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The entry activity finishes right after showing the toast.
        assertTrue(entry.isFinishing());
        TestBackend.await(() -> order.has("reported"));
        assertEquals("-2", order.get("reported").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    @Test
    public void dailySignIn() throws Exception {
        // The account starts as VIP so the screen shows the fee figures and the sign button.
        me.addProperty("isVip", 1);
        SignLeadTipsActivity activity = Robolectric.buildActivity(SignLeadTipsActivity.class).setup().get();
        TextView remain = activity.findViewById(R.id.tv_remain_fee);
        TestBackend.await(() -> remain.getText().length() > 0);
        assertEquals("剩余可领： 100元", remain.getText().toString());
        assertEquals("已领取话费:  0元", ((TextView) activity.findViewById(R.id.tv_has_pick_up_fee)).getText().toString());
        TextView sign = activity.findViewById(R.id.tv_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());

        // A failed sign: the account is no longer VIP when it signs.
        me.addProperty("isVip", 0);
        sign.performClick();
        TestBackend.await(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed sign the button stays clickable, so the user can try again.
        assertTrue(sign.isClickable());

        me.addProperty("isVip", 1);
        sign.performClick();
        TestBackend.await(() -> "已签到1天".equals(((TextView) activity.findViewById(R.id.tv_has_sign_day)).getText().toString()));
        // A successful sign makes the server add one entry to signDetail on the account.
        assertEquals(1, me.getAsJsonArray("signDetail").size());
        // After success the button is disabled and its text cleared.
        assertFalse(sign.isClickable());
        assertEquals("", sign.getText().toString());
    }

    @Test
    public void inAppWebPageLoadsItsUrlWithItsTitle() throws Exception {
        String url = server.baseUrl() + "/h5/userAgreement";
        // WebViewActivity takes its page from the "url" extra and its header from the "title"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "用户协议");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
