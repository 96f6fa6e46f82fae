/*
 * Receives the WeChat Pay result routed back by the WeChat SDK, shows a pay-success screen and
 * reports the outcome to the server. The Intent from onCreate or onNewIntent goes to the SDK,
 * which calls onResp. onResp reports the code through syncPayStatus and closes the screen on
 * cancel or failure. On success the screen stays open until a click or the back key runs
 * setStatusBarTheme.
 */
package com.sq.sq.wxapi;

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

/**
 *
 * 微信支付结果返回页面
 *
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	private IWXAPI api;
	private TextView sureReturnView;
	private LinearLayout returnLayout;
	private TextView titleView;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wechat_pay_success);

		// A null or empty stored app id skips SDK setup, so no result ever reaches onResp and api
		// stays null.
		String wechatAppId = SPUtil.getString(this,"WECHAT_PAY_APP_ID");
		if (wechatAppId != null) {
			if (!TextUtils.isEmpty(wechatAppId)) {
				api = WXAPIFactory.createWXAPI(this, wechatAppId);
				api.handleIntent(getIntent(), this);
			}
		}
	}


	@Override
	public void initData(Bundle arg0) {
		super.initData(arg0);
		sureReturnView=findViewById(R.id.tv_sure_return);
		returnLayout=findViewById(R.id.ll_return);
		titleView=findViewById(R.id.tv_title);
		titleView.setText("支付成功");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new Intent for later getIntent calls, then lets the SDK dispatch it only if
		// api was set up.
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void setReturnListener() {
		super.setReturnListener();
		// Relies on initData having assigned these views; both clicks lead to setStatusBarTheme.
		sureReturnView.setOnClickListener(this);
		returnLayout.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
		setStatusBarTheme();
    }

	/**
	 * Closes this screen, then each purchase screen whose static instance is non-null; null ones
	 * are skipped.
	 */
	public void setStatusBarTheme() {
		finish();
		if (VIPCenterActivity.instance!=null){
			VIPCenterActivity.instance.finish();
		}
		if (BuyDiamondActivity.instance!=null){
			BuyDiamondActivity.instance.finish();
		}
		if (WhiteBuyVipActivity.instance!=null){
			WhiteBuyVipActivity.instance.finish();
		}
		if (WhiteBuyDiamondActivity.instance!=null){
			WhiteBuyDiamondActivity.instance.finish();
		}
		if (SeventhBuyVipActivity.instance!=null){
			SeventhBuyVipActivity.instance.finish();
		}
		if (SeventhBuyDiamondActivity.instance!=null){
			SeventhBuyDiamondActivity.instance.finish();
		}
		if (EighthBuyLetterActivity.instance!=null){
			EighthBuyLetterActivity.instance.finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			// WeChat error codes: -2 is user cancel, -1 is a general error, 0 is success; cancel
			// and error both report their code and close this screen.
			case -2:
				ToastUtils.showSafeToast(this,"支付取消");
				syncPayStatus("-2");
				WXPayEntryActivity.this.finish();
				break;
			case -1:
				ToastUtils.showSafeToast(this,"支付失败");
				syncPayStatus("-1");
				WXPayEntryActivity.this.finish();
				break;
			case 0:
				// Success reports to the server but leaves this screen open until
				// setStatusBarTheme closes it.
				syncPayStatus("0");
				break;
			default:
				// Any other code is shown as failure and sets RESULT_CANCELED without reporting to
				// the server.
				ToastUtils.showSafeToast(this,"支付失败");
				this.setResult(RESULT_CANCELED);
				WXPayEntryActivity.this.finish();
				break;
			}
		}
	}

	public void syncPayStatus(String status) {
		// Skips the report when no payId is stored; e.g. a cancel with a stored payId posts that
		// payId plus status "-2".
		String payId = SPUtil.getString(WXPayEntryActivity.this,"PAY_ID");
		if (payId != null) {
			if (!TextUtils.isEmpty(payId)) {
				Map<String, String> streamMap = new ArrayMap<String, String>();
				streamMap.put("payId", payId);
				streamMap.put("status", status);
				// Both callbacks are empty, so the server's reply is ignored.
				OkGoUtils.doStringPostRequest(this, streamMap, "/v1/pay/wxpaySyncNotice", hashCode(), new NetResultCallback() {

					@Override
					public void onSuccess(String result) {
						
					}

					@Override
					public void onFail(String errCode, String errMsg) {
						
					}
				});
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes back by returning true, closing the same screens as the click handlers.
			setStatusBarTheme();
			return true;
		} else { // 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}
	}

}
