/*
 * Phone-number login screen. It sends a verification code to an 11-character number, then submits
 * the phone, the code and fixed sex and age values to /v1/login/submit. A successful login is
 * saved in shared preferences under "auditloginstate" and reported to the caller with result code
 * 20 before the activity finishes, with the session (token, phone, IM account) kept as
 * LoginActivity keeps it.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.LoginSubmitInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.ql.tcma.R;

import java.util.Map;

/**
 * 审核登录页面
 */

public class AuditLoginActivity extends BaseActivity implements View.OnClickListener {


    //安卓审核所用登录页面
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView loginButton;
    private CountDownTimer countDownTimer;

    /**
     * Fixed values sent with every login; no code in this class changes them.
     */
    private String age="26";
    private String sex="1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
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
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_check_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_check_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both fields use the phone input type, so the code field also gets a phone-style
        // keyboard.
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("手机号注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_check_code://发送验证码
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入手机号");
                } else if (phoneInput.getText().length() != 11) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入正确的手机号");
                } else {
                    setStatusBarTheme();
                }
                break;
            case R.id.tv_login://登录
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入手机号");
                } else if (phoneInput.getText().length() != 11) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入验证码");
                } else if (codeInput.getText().length() != 6) {
                    ToastUtils.showSafeToast(AuditLoginActivity.this, "请输入正确的验证码");
                } else {
                    submitLogin();
                }
                break;
        }
    }

    /**
     * Sends the verification code. The button is disabled and the 60-second countdown starts
     * before the request, so the button stays locked for the full minute even when the request
     * fails; only onFinish re-enables it.
     */
    private void setStatusBarTheme() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        startCountDown();
        showLoading();
        Map<String, String> v = new ArrayMap<>();
        v.put("phone", phoneInput.getText().toString());

        OkGoUtils.doStringPostRequest(this, v, "/v1/login/sendPhoneCode", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showSafeToast(AuditLoginActivity.this, "验证码已发送");
                hideLoading();

            }

            @Override
            public void onFail(String errCode, String msg) {
                ToastUtils.showSafeToast(AuditLoginActivity.this, msg);
                hideLoading();
            }
        });
    }

    private void startCountDown() {
        // Ticks every 1000 ms for 60000 ms. The label shows whole seconds left; for example, 45300
        // ms remaining displays "45".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
            }
        }.start();
    }

    private void submitLogin() {
        showLoading();
        Map<String, String> v = new ArrayMap<>();
        v.put("phone", phoneInput.getText().toString());
        v.put("code", codeInput.getText().toString());
        v.put("sex", sex);
        v.put("age", age);
        OkGoUtils.doStringPostRequest(this, v, "/v1/login/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The session is kept as the phone login keeps it. The flag is written and
                // setResult(20, null) runs before finish(), which the caller needs in order to
                // receive result code 20.
                LoginSubmitInfo submitInfo = GsonFactory.fromJson(result, LoginSubmitInfo.class);
                UserInfoManager.shareUserInfoManager(AuditLoginActivity.this).setPhone(phoneInput.getText().toString());
                UserInfoManager.shareUserInfoManager(AuditLoginActivity.this).setToken(submitInfo.getToken());
                UserInfoManager.shareUserInfoManager(AuditLoginActivity.this).setNimAccid(submitInfo.getYunxinAccid());
                UserInfoManager.shareUserInfoManager(AuditLoginActivity.this).setNimAccToken(submitInfo.getYunxinToken());
                SPUtil.put(AuditLoginActivity.this, "auditloginstate", "success");
                ToastUtils.showSafeToast(AuditLoginActivity.this, "登录成功");
                setResult(20, null);
                hideLoading();
                finish();

            }

            @Override
            public void onFail(String errCode, String msg) {
                // The server's msg is ignored here, and a generic network error string is shown
                // instead.
                ToastUtils.showSafeToast(AuditLoginActivity.this, getString(R.string.net_error));
                hideLoading();
            }
        });
    }
}
