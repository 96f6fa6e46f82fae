/*
 * Phone-number sign-in screen: the user asks for an SMS code, then submits the phone number and
 * code together with the age and sex handed in by the launching intent. A successful server login
 * returns IM credentials, which are used to log into the NIM client. Only after that succeeds are
 * the phone, app token and IM account stored in UserInfoManager and the device location posted.
 * The location result decides the next screen: avatar completion, real-name certification, or the
 * main screen. An IM login failure is reported back to the server as an error log.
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

import com.alibaba.fastjson.JSON;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.LoginSubmitInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ql.tcma.R;

import java.util.Map;

import unnamed.LocationHelper;

/**
 * 登录类
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText phoneInput;
    private EditText checkCodeInput;
    private TextView sendCodeView;
    private TextView loginView;

    /**
     * Holds the timer from the latest startCountDown; the send button is disabled while it runs,
     * so only one countdown can start per 60 seconds.
     */
    private CountDownTimer countDownTimer;
    /**
     * Empty unless the launching intent carries extras; if extras exist but lack a key, getString
     * puts null here instead.
     */
    private String age = "";
    private String sex = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // age and sex are only forwarded with the login request; sex is also saved to preferences
        // after a successful submit.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            age = bundle.getString("age");
            sex = bundle.getString("sex");
        }


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        checkCodeInput = (EditText) findViewById(R.id.et_check_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_check_code);
        loginView = (TextView) findViewById(R.id.tv_login);
        // The phone input type brings up a numeric keypad but enforces no length; onClick checks
        // the lengths.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        checkCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Both buttons route to onClick, which tells them apart by view id.
        sendCodeView.setOnClickListener(this);
        loginView.setOnClickListener(this);


    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("手机号注册");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_check_code:

                // Checks stop at the first failure: an empty phone, then a length other than
                // exactly 11 characters; only a passing number reaches sendCheckCode.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入手机号");
                } else if (phoneInput.getText().length() != 11) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的手机号");
                } else {
                    sendCheckCode();
                }


                break;
            case R.id.tv_login:

                // Same phone checks as above, then the code must be non-empty and exactly 6
                // characters, e.g. a 5-digit entry gets the wrong-code toast.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入手机号");
                } else if (phoneInput.getText().length() != 11) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(checkCodeInput.getText().toString())) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入验证码");
                } else if (checkCodeInput.getText().length() != 6) {
                    ToastUtils.showSafeToast(LoginActivity.this, "请输入正确的验证码");
                } else {
                    submitLogin();
                }

                break;
        }
    }

    /***
     * 发送验证码
     */
    private void sendCheckCode() {

        // The button is locked and the countdown started before the request goes out, so even a
        // failed request leaves the button locked until the timer ends.
        sendCodeView.setEnabled(false);
        sendCodeView.setClickable(false);
        startCountDown();
        showLoading();

        Map<String, String> param = new ArrayMap<>();
        param.put("phone", phoneInput.getText().toString());
        OkGoUtils.doStringPostRequest(LoginActivity.this, param, "/v1/login/sendPhoneCode", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String url) {
                ToastUtils.showSafeToast(LoginActivity.this, "验证码已发送");
                hideLoading();
            }

            @Override
            public void onFail(String errcode, String msg) {
                // The server's own message is shown; loading is hidden on both paths.
                ToastUtils.showSafeToast(LoginActivity.this, msg);
                hideLoading();
            }
        });


    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left, e.g. 59500 ms becomes 59 through integer division.
                sendCodeView.setText(millisUntilFinished / 1000 + "");


            }

            @Override
            public void onFinish() {
                // The button comes back only after the full 60 seconds, whatever the request's
                // outcome.
                sendCodeView.setClickable(true);
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    private void submitLogin() {
        // Loading stays visible through both the server call and the IM login; it is hidden by a
        // failed submit or by the IM callbacks.
        showLoading();
        Map<String, String> param = new ArrayMap<>();
        param.put("phone", phoneInput.getText().toString());

        param.put("code", checkCodeInput.getText().toString());
        param.put("sex", sex);
        param.put("age", age);
        OkGoUtils.doStringPostRequest(LoginActivity.this, param, "/v1/login/submit", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String url) {
                // The success body is parsed into LoginSubmitInfo, whose IM account and token feed
                // loginNim.
                final LoginSubmitInfo loginSubmitInfo = GsonFactory.fromJson(url, LoginSubmitInfo.class);
                // sex is saved under the SEX key before the IM login starts, so it is stored even
                // if that login fails.
                SPUtil.put(LoginActivity.this, "SEX", sex);
                loginNim(loginSubmitInfo);
            }

            @Override
            public void onFail(String errcode, String msg) {
                // Any failure shows a generic network error string, not the server's message.
                ToastUtils.showSafeToast(LoginActivity.this, getString(R.string.net_error));
                hideLoading();

            }
        });


    }


    /**
     * 登录云信
     */
    public void loginNim(final LoginSubmitInfo submitInfo) {


        // The IM credentials come from the server response, not from user input.
        LoginInfo info = new LoginInfo(submitInfo.getYunxinAccid(), submitInfo.getYunxinToken());

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        hideLoading();
                        // Stored user data is written only after the IM login succeeds; the phone
                        // is read from the input field at this moment.
                        NimUIKit.loginSuccess(submitInfo.getYunxinAccid());
                        AVChatKit.setAccount(submitInfo.getYunxinAccid());
                        UserInfoManager.shareUserInfoManager(LoginActivity.this).setPhone(phoneInput.getText().toString());
                        UserInfoManager.shareUserInfoManager(LoginActivity.this).setToken(submitInfo.getToken());
                        UserInfoManager.shareUserInfoManager(LoginActivity.this).setNimAccid(submitInfo.getYunxinAccid());
                        UserInfoManager.shareUserInfoManager(LoginActivity.this).setNimAccToken(submitInfo.getYunxinToken());
                        // Leaving this screen waits for the location upload in navigateAfterLogin.
                        navigateAfterLogin(submitInfo);
                    }


                    @Override
                    public void onFailed(int code) {
                        L.v("ccccccccccccc", code + "");
                        hideLoading();
                        ToastUtils.showSafeToast(LoginActivity.this, "登录失败，请稍后重试");
                        // Both values default to empty and are replaced only when both credentials
                        // are non-null, so both keys are always present in the uploaded JSON.
                        String accid = "";
                        String token = "";
                        if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null) {
                            accid = submitInfo.getYunxinAccid();
                            token = submitInfo.getYunxinToken();
                        }
                        Map<String, String> param = new ArrayMap<>();
                        param.put("yunxinAccid", accid);
                        param.put("yunxinToken", token);
                        // fastjson turns the map into a JSON object string, which is sent along
                        // with the failure code.
                        String userParams = JSON.toJSONString(param);
                        uploadErrorData(String.valueOf(code), userParams);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception hides loading, shows the failure toast and is logged.
                        hideLoading();
                        L.v("ccccccccccccc", String.valueOf(exception));
                        ToastUtils.showSafeToast(LoginActivity.this, "登录失败，请稍后重试");


                    }
                };

// 发起登录请求

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);

    }

    /**
     * Posts longitude and latitude from LocationHelper, then picks the next screen from the submit
     * flags once the post completes.
     */
    private void navigateAfterLogin(final LoginSubmitInfo loginSubmitInfo) {
        Map<String, String> param = new ArrayMap<>();
        param.put("long", LocationHelper.getLongitude(getApplicationContext()));
        param.put("lat", LocationHelper.getLatitude(getApplicationContext()));
        OkGoUtils.doStringPostRequest(getApplicationContext(), param, "/v1/user/submitLocationInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String url) {
                // The order of checks matters: if both flags are set, only CompleteMatActivity
                // opens.
                if (loginSubmitInfo.isNeedSaveAvatar()) {
                    openActivity(CompleteMatActivity.class, null);
                    finish();
                } else if (loginSubmitInfo.isNeedRealTaAuth()) {
                    openActivity(CertificationActivity.class, null);
                    finish();
                } else {
                    openActivity(MainActivity.class, null);
                    finish();
                    // Each registration screen still held in its static instance field is
                    // finished, so going back from the main screen does not return to
                    // registration.
                    if (RegisterActivity.instance != null) {
                        RegisterActivity.instance.finish();
                    }
                    if (FirstRegisterActivity.instance != null) {
                        FirstRegisterActivity.instance.finish();
                    }
                    if (SecondRegisterActivity.instance != null) {
                        SecondRegisterActivity.instance.finish();
                    }
                }


            }

            @Override
            public void onFail(String errcode, String msg) {
                // The user is already logged in, so the next screen opens as on success.
                onSuccess(msg);
            }
        });


    }


    /**
     * 上传错误日志
     */
    public void uploadErrorData(String errorData, String userParams) {
        // Tags the upload with the login scene, the credentials JSON under useParamas, and the IM
        // failure code as text.
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "login");
        params.put("useParamas", userParams);
        params.put("error", errorData);
        // Both callbacks are empty, so the upload's outcome is ignored.
        OkGoUtils.doStringPostRequest(LoginActivity.this, params, "/v1/im/sendErrorData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String url) {


            }

            @Override
            public void onFail(String errcode, String msg) {


            }
        });


    }
}
