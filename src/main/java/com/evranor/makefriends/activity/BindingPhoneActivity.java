/*
 * Binds a phone number to the current account. The user requests a verification code, then submits
 * the phone and code to /v1/user/bindPhone. Intent extras decide how the screen behaves: "from"
 * equal to "register" opens MainActivity after binding, and "putway" equal to "certification"
 * hides the return layout and swallows the back key. On success the phone-authorized flag is
 * saved, and any open purchase screens reachable through their static instance fields are finished
 * along with this one.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.evranor.makefriends.eighthUI.activity.EighthBuyLetterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.ql.tcma.R;

import java.util.Map;

public class BindingPhoneActivity extends BaseNoFloatBallActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView bindButton;
    private TextView getCodeButton;
    private CountDownTimer countDownTimer;
    private LinearLayout returnLayout;
    /**
     * Read from the "from" extra in initViews; it is null when the activity starts without extras.
     */
    private String from;
    /**
     * Read from the "putway" extra in initData; onKeyDown checks it again on every back press.
     */
    private String putWay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the one-key match flag is turned off each time this screen
        // comes to the front.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindButton = (TextView) findViewById(R.id.tv_binding_phone);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_ver_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);

        // 来自认证流程时隐藏返回按钮
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            putWay = bundle.getString("putway");
            if (null != putWay && putWay.equals("certification")) {
                returnLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.input_phone_num));
                } else if (phoneInput.getText().toString().length() < 11) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.input_right_phone_num));
                } else {
                    // The countdown starts and the button is disabled before the request is sent,
                    // so the button stays locked for the full 60 seconds whatever the response.
                    startCountDown();
                    getCodeButton.setEnabled(false);
                    requestPhoneCode();
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: phone present, code present, phone length at least 11,
                // code exactly 6 characters. The first one that fails shows its toast, and no
                // request is made.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.input_phone_num));
                } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.Input_Verification_code));
                } else if (phoneInput.getText().toString().length() < 11) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.input_right_phone_num));
                } else if (codeInput.getText().toString().length() != 6) {
                    ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.very_code_wrong));
                } else {
                    setStatusBarTheme();
                }
            }
        });
    }

    /**
     * Posts the phone and code to /v1/user/bindPhone using the application context. On failure the
     * server's message is shown and the screen stays open so the user can retry.
     */
    private void setStatusBarTheme() {
        showLoading();
        Map<String, String> v = new ArrayMap<>();
        v.put("phone", phoneInput.getText().toString());
        v.put("code", codeInput.getText().toString());
        OkGoUtils.doStringPostRequest(getApplicationContext(), v, "/v1/user/bindPhone", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                ToastUtils.showSafeToast(getApplicationContext(), getString(R.string.binding_success));
                // "register".equals(from) is null-safe, so a missing extra just skips opening
                // MainActivity.
                if ("register".equals(from)) {
                    openActivity(MainActivity.class, null);
                }
                SPUtil.put(BindingPhoneActivity.this, "PHONE_AUTH", "1");
                // Each static instance is checked for null first, so only purchase screens that
                // currently hold an instance are finished.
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
                finish();
            }

            @Override
            public void onFail(String errCode, String msg) {
                hideLoading();
                ToastUtils.showSafeToast(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.title_binding_phone));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
        }
    }


    /**
     * Requests the SMS code for the entered number. Success shows a fixed toast, and failure shows
     * the server's message.
     */
    private void requestPhoneCode() {
        showLoading();
        Map<String, String> v = new ArrayMap<>();
        v.put("phone", phoneInput.getText().toString());
        OkGoUtils.doStringPostRequest(this, v, "/v1/login/sendPhoneCode", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showSafeToast(BindingPhoneActivity.this, "验证码已发送");
                hideLoading();
            }

            @Override
            public void onFail(String errCode, String msg) {
                ToastUtils.showSafeToast(BindingPhoneActivity.this, msg);
                hideLoading();
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 12800 ms remaining displays "12".
                // onFinish then restores the label and re-enables the button.
                getCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                getCodeButton.setClickable(true);
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }.start();
    }

    /**
     * With putway "certification", the back key is consumed by returning true, so back cannot
     * close the screen. Every other key, and back in any other case, falls through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != putWay && putWay.equals("certification")) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
