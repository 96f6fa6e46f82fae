/*
 * Receives a WeChat payment result, shows a payment-success screen, reports the outcome to the
 * server and closes the purchase screens. On create, and on each new intent, the intent goes to
 * the WeChat SDK, which calls back onResp. onResp acts only on responses of type 5, mapping each
 * result code to a toast, a status post through syncPayStatus, or closing the screen. Tapping
 * return or pressing back runs closeBuyPages, which finishes this screen and every purchase
 * activity that is still open.
 */
package com.bk.tcml.wxapi;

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

public class WXPayEntryActivity extends BaseActivity implements  View.OnClickListener, IWXAPIEventHandler {
    /**
     * Stays null when no WeChat pay app id is stored, which is why onNewIntent checks it before
     * use; it is only assigned in onCreate.
     */
    private IWXAPI wxApi;
    private TextView returnButton, titleView;
    private LinearLayout returnLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);
        // The app id is read from SPUtil under WECHAT_PAY_APP_ID; if it is null or empty, the SDK
        // never sees this intent, so onResp is not called and only the success layout shows.
        String weChatPayAppId = SPUtil.getString(this, "WECHAT_PAY_APP_ID");
        if (weChatPayAppId != null && !TextUtils.isEmpty(weChatPayAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, weChatPayAppId);
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // setReturnListener attaches listeners to returnButton and returnLayout without a null
        // check, so these lookups must run before it.
        returnButton = (TextView) findViewById(R.id.tv_sure_return);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("支付成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the payment result that was just
        // handed to the SDK.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        returnButton.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        closeBuyPages();
    }

    /**
     * Finishes this screen, then each purchase activity that has a live static instance; the null
     * checks skip pages that were never opened or have already been cleared.
     */
    public void closeBuyPages() {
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
        // Responses of any other type are ignored, which leaves the screen open.
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success, status 0 is reported but the screen is not finished, so the
                    // success layout stays up until the user taps return or presses back.
                    syncPayStatus("0");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showSafeToast(this, "支付取消");
                    syncPayStatus("-2");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtils.showSafeToast(this, "支付失败");
                    syncPayStatus("-1");
                    finish();
                    break;
                // Any other error code finishes with RESULT_CANCELED and, unlike the two cases
                // above, sends no status to the server.
                default:
                    ToastUtils.showSafeToast(this, "支付失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    /**
     * Posts payId and status to /v1/pay/wxpaySyncNotice, using this activity's hashCode as the
     * request tag. Nothing is sent when no PAY_ID is stored. Both callbacks are empty, so the
     * response is ignored on success and on failure.
     */
    public void syncPayStatus(String status) {
        String payId = SPUtil.getString(this, "PAY_ID");
        if (payId != null && !TextUtils.isEmpty(payId)) {
            Map<String, String> params = new ArrayMap<>();
            params.put("payId", payId);
            params.put("status", status);
            OkGoUtils.doStringPostRequest(this, params, "/v1/pay/wxpaySyncNotice", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFail(String error_code, String error_msg) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean out;
        // Back is consumed and closes all purchase pages, the same as tapping return; every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeBuyPages();
            out = true;
        } else {
            out = super.onKeyDown(keyCode, event);
        }
        return out;
    }
}
