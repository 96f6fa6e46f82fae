/*
 * Handles the WeChat SDK's payment result for this app. onCreate creates an IWXAPI from the app id
 * kept through SPUtil and passes it the starting intent; onNewIntent repeats this for each new
 * intent, and the SDK answers through onResp. For a pay response the error code is posted to the
 * server as a status by syncPayStatus. Failure and cancel show a toast and close the screen, while
 * success keeps it open until the return views or back key reach setStatusBarTheme, which also
 * closes any purchase or VIP screens still open.
 */
package com.lt.fjtl.wxapi;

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

    /**
     * Null when no app id is stored; onNewIntent skips handling in that case.
     */
    private IWXAPI wxApi;
    private TextView returnButton;
    private LinearLayout returnLayout;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);
        // Without a non-empty WECHAT_PAY_APP_ID value no API exists, and the payment result
        // carried by the starting intent is never processed.
        String appId = SPUtil.getString(this, "WECHAT_PAY_APP_ID");
        if (appId != null && !TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, appId);
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These views are needed by setReturnListener, which fails if they have not been looked up
        // first.
        returnButton = findViewById(R.id.tv_sure_return);
        returnLayout = findViewById(R.id.ll_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("支付成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current before the API parses it, which may trigger
        // onResp again.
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
    public void onClick(View view) {
        // Whichever return view is tapped, this closes this screen and the purchase screens.
        setStatusBarTheme();

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            // Each of 0, -1 and -2 sends its own value as the status string.
            switch (resp.errCode) {
                case 0:
                    // No finish here: the success title stays on screen until the user leaves with
                    // a return view or the back key.
                    syncPayStatus("0");
                    break;
                case -1:
                    // Failure and cancel toast, report and close only this screen; purchase
                    // screens stay open.
                    ToastUtils.showSafeToast(this, "支付失败");
                    syncPayStatus("-1");
                    finish();
                    break;
                case -2:
                    ToastUtils.showSafeToast(this, "支付取消");
                    syncPayStatus("-2");
                    finish();
                    break;
                default:
                    // Unlisted codes show the failure toast and set RESULT_CANCELED but send no
                    // status to the server.
                    ToastUtils.showSafeToast(this, "支付失败");
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    public void setStatusBarTheme() {
        // Closes this screen first, then every purchase or VIP screen whose static instance is
        // non-null.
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

    /**
     * 微信支付完成后，通知后台支付结果
     */
    public void syncPayStatus(final String status) {
        // With no stored PAY_ID value, or an empty one, the server is not told anything.
        String id = SPUtil.getString(this, "PAY_ID");
        if (id != null && !TextUtils.isEmpty(id)) {
            // Example body after a failure: payId with the stored id and status -1.
            Map<String, String> map = new ArrayMap<>();
            map.put("payId", id);
            map.put("status", status);
            // The callbacks do nothing, so the request's outcome never reaches the user.
            OkGoUtils.doStringPostRequest(this, map, "/v1/pay/wxpaySyncNotice", hashCode(), new NetResultCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFail(String error_code, String error_msg) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling; any other key is passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setStatusBarTheme();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
