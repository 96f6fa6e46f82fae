/*
 * Shows a payment-result screen for WeChat Pay callbacks. onCreate reads the stored app id, builds
 * the SDK handle and passes it the launching intent, and onNewIntent feeds later intents to the
 * same handle. The SDK then calls onResp, which toasts the outcome, reports it to the server
 * through syncPayNotice and, unless the payment succeeded, closes the screen. Both return views
 * and the back key run setStatusBarTheme, which finishes this screen along with every purchase
 * screen whose static instance is still set.
 */
package com.talsato.tongchengjiaoyou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.BuyDiamondActivity;
import com.evranor.makefriends.activity.VIPCenterActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.ql.tcma.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {

    /**
     * Stays null when no app id is stored, because onCreate returns before creating it;
     * onNewIntent checks for that case.
     */
    private IWXAPI api;
    private TextView tvSureReturn;
    private LinearLayout llReturn;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);
        //appId为空时不处理回调
        String appId = SPUtil.getString(this, "WECHAT_PAY_APP_ID");
        if (appId==null || TextUtils.isEmpty(appId)){
            return;
        }
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tvSureReturn = (TextView) findViewById(R.id.tv_sure_return);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback intent rather than the one
        // that first launched this screen.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        tvSureReturn.setOnClickListener(this);
        llReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click on either the confirm text or the return bar closes all payment screens, exactly
        // as the back key does.
        setStatusBarTheme();
    }

    /**
     * 关闭当前页及所有仍打开的购买页面
     */
    public void setStatusBarTheme(){
        // Each purchase screen is reached through its static instance field; a null field means
        // that screen is not open, so it is skipped.
        finish();
        if (VIPCenterActivity.instance!=null){
            VIPCenterActivity.instance.finish();//关闭vip购买页面
        }
        if (BuyDiamondActivity.instance!=null){
            BuyDiamondActivity.instance.finish();//关闭钻石购买页面
        }
        if (WhiteBuyVipActivity.instance!=null){
            WhiteBuyVipActivity.instance.finish();//关闭白色主题vip购买页面
        }
        if (WhiteBuyDiamondActivity.instance!=null){
            WhiteBuyDiamondActivity.instance.finish();//关闭白色主题钻石购买页面
        }
        if (SeventhBuyVipActivity.instance!=null){
            SeventhBuyVipActivity.instance.finish();//关闭第七套UI的VIP购买页面
        }
        if (SeventhBuyDiamondActivity.instance!=null){
            SeventhBuyDiamondActivity.instance.finish();//关闭第七套UI的钻石购买页面
        }
        if (EighthBuyLetterActivity.instance!=null){
            EighthBuyLetterActivity.instance.finish();//关闭第八套UI的购买页面
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled; responses of any other type are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode){
                // Success reports "0" but leaves this screen open, so the user sees the result and
                // leaves through the return controls.
                case 0:
                    syncPayNotice("0");
                    break;
                case -1:
                    ToastUtils.showSafeToast(this,"支付失败");
                    syncPayNotice("-1");
                    finish();
                    break;
                case -2:
                    ToastUtils.showSafeToast(this,"支付取消");
                    syncPayNotice("-2");
                    finish();
                    break;
                // Codes other than 0, -1 and -2 are not reported to the server; the screen only
                // sets RESULT_CANCELED and closes.
                default:
                    ToastUtils.showSafeToast(this,"支付失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    /**
     * 同步微信支付状态  status:0：成功，-1：失败，-2：取消
     */
    public void syncPayNotice(String status){
        // The payment id comes from shared storage; if none is stored, nothing is sent and the
        // server does not hear of the result.
        String payId = SPUtil.getString(this, "PAY_ID");
        if (payId==null || TextUtils.isEmpty(payId)){
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("payId",payId);
        params.put("status",status);
        // The request is tagged with this activity's hashCode(). Both callbacks are empty, so the
        // server's reply and any failure are ignored.
        OkGoUtils.doStringPostRequest(this, params, "/v1/pay/wxpaySyncNotice", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default behaviour, which would finish only this
        // screen, does not run; all purchase screens close instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStatusBarTheme();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
