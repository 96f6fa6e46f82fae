/*
 * Handles the WeChat pay callback for this package by parsing the SDK intent, showing a toast,
 * telling the server the result and closing the purchase flow. The IWXAPI is created in onCreate
 * only when SPUtil holds a WECHAT_PAY_APP_ID, and it is fed both the first intent and any intent
 * delivered later to onNewIntent. onResp maps errCode 0, -1 and -2 to a POST made by
 * syncPayNotice, keyed by the stored PAY_ID, and any other code to RESULT_CANCELED. Leaving by the
 * buttons or the back key runs setStatusBarTheme, which finishes this activity and every purchase
 * screen still referenced by its static instance.
 */
package com.hc.tcmiyueunion.wxapi;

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
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private TextView tvSureReturn;
    private LinearLayout llReturn;
    private TextView tvTitle;
    /**
     * Null when the app id is missing; every later use outside onCreate checks this first.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);
        String appId = SPUtil.getString(this, "WECHAT_PAY_APP_ID");
        // An empty stored id is treated like a missing one, so no SDK object is built.
        if (appId == null || TextUtils.isEmpty(appId)) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        // The SDK dispatches the parsed request or response back to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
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
        // Replaces the held intent so that getIntent reflects this newest delivery.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Both views share this activity as their click listener, so they behave the same way.
        tvSureReturn.setOnClickListener(this);
        llReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setStatusBarTheme();
    }

    public void setStatusBarTheme() {
        // Only closes screens: finish on this activity, then finish on each purchase activity
        // whose instance field is not null.
        finish();
        if (VIPCenterActivity.instance != null) {
            VIPCenterActivity.instance.finish();
        }
        if (BuyDiamondActivity.instance != null) {
            BuyDiamondActivity.instance.finish();
        }
        if (WhiteBuyVipActivity.instance != null) {
            WhiteBuyVipActivity.instance.finish();
        }
        if (WhiteBuyDiamondActivity.instance != null) {
            WhiteBuyDiamondActivity.instance.finish();
        }
        if (SeventhBuyVipActivity.instance != null) {
            SeventhBuyVipActivity.instance.finish();
        }
        if (SeventhBuyDiamondActivity.instance != null) {
            SeventhBuyDiamondActivity.instance.finish();
        }
        if (EighthBuyLetterActivity.instance != null) {
            EighthBuyLetterActivity.instance.finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 responses are handled; all others are dropped.
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case 0://成功
                    syncPayNotice("0");
                    // Code 0 does not finish, so the success page remains until the user leaves
                    // it.
                    break;
                case -1://错误
                    ToastUtils.showSafeToast(this, "支付失败");
                    syncPayNotice("-1");
                    finish();
                    break;
                case -2://用户点击取消并返回
                    ToastUtils.showSafeToast(this, "支付取消");
                    // For example errCode -2 shows the cancel toast, posts status "-2" and closes
                    // this screen.
                    syncPayNotice("-2");
                    finish();
                    break;
                default:
                    // Codes outside 0, -1 and -2 are not synced; the result is set to
                    // RESULT_CANCELED before finishing.
                    ToastUtils.showSafeToast(this, "支付失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    /**
     * 同步支付的通知到服务器
     *
     * @param status 支付状态
     */
    public void syncPayNotice(String status) {
        String payId = SPUtil.getString(this, "PAY_ID");
        // A null or empty PAY_ID means the sync is skipped entirely.
        if (payId == null || TextUtils.isEmpty(payId)) {
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("payId", payId);
        params.put("status", status);
        // Sends payId and status as a POST and passes this instance's hashCode as the fourth
        // argument; neither callback does anything with the reply.
        OkGoUtils.doStringPostRequest(this, params, "/v1/pay/wxpaySyncNotice", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String failCode, String errorMsg) {

            }
        });
    }

    /**
     * 手机返回反应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here so that it closes the whole purchase flow and not just
            // this screen.
            setStatusBarTheme();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
