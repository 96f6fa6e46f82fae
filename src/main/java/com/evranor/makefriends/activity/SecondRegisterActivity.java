/*
 * Collects a gender and an age, then either hands them to LoginActivity or registers the user
 * straight away. Tapping a gender image updates the sex field, the label colours and
 * UserInfoManager. The age picker keeps the age field in step with its selection. The one-key path
 * needs location and storage permissions, then posts sex and age, logs into the NIM IM service
 * with the returned account and token, stores the credentials, posts the device location and
 * finally opens MainActivity. Every failure on that path hides the loading indicator and
 * re-enables the one-key button, and an IM login failure is also reported to the server.
 */
package com.evranor.makefriends.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.forward.androids.views.ScrollPickerView;
import cn.forward.androids.views.StringScrollPicker;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.LoginSubmitInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.LocationHelper;
import unnamed.UserProtocolDialog;

public class SecondRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance. It is set in onCreate and cleared
     * in onDestroy, so it does not outlive the activity.
     */
    public static SecondRegisterActivity instance = null;
    private ImageView maleImage, femaleImage;
    private TextView maleSexText, femaleSexText;
    private TextView confirmRegisterText, oneKeyRegisterText;
    private StringScrollPicker agePicker;
    /**
     * Holds the age strings "18" through "60". Picker positions index straight into this list, so
     * position 0 is "18" and position 42 is "60".
     */
    private ArrayList ageList;
    /**
     * Sex value sent to the server and passed to LoginActivity. "2" is the value the male image
     * sets, and it stays the value until a gender image is tapped.
     */
    private String sex = "2";
    /**
     * Age string that follows the picker. initViews overwrites this default with the randomly
     * chosen starting age.
     */
    private String age = "24";
    private TextView protocolText, policyText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_register);
        instance = this;
        setStatusBarStyle();
        setStatusBarTheme();
    }
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    /**
     * Shows the user-agreement dialog only when the IS_SHOW_GOODS_PORTAL config flag is false, and
     * it does so on every onCreate. Despite its name it changes no status bar styling.
     */
    private void setStatusBarTheme() {
        if (!AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            UserProtocolDialog userProtocolDialog = new UserProtocolDialog();
            userProtocolDialog.setActivity(this);
            userProtocolDialog.show(getFragmentManager(), "");
        }
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        maleImage = (ImageView) findViewById(R.id.img_male);
        femaleImage = (ImageView) findViewById(R.id.img_female);
        oneKeyRegisterText = (TextView) findViewById(R.id.tv_one_key_register);
        confirmRegisterText = (TextView) findViewById(R.id.tv_confirm_register);
        agePicker = (StringScrollPicker) findViewById(R.id.picker_horizontal);
        protocolText = (TextView) findViewById(R.id.tv_user_protocol);
        policyText = (TextView) findViewById(R.id.tv_user_policy);
        maleSexText = (TextView) findViewById(R.id.tv_sex_male);
        femaleSexText = (TextView) findViewById(R.id.tv_sex_female);

    }
    @Override
    public void initViews() {
        super.initViews();
        ageList = new ArrayList();
        for(int i=18; i<=60; i++) {
            ageList.add(String.valueOf(i));
        }
        agePicker.setData(ageList);
        // nextInt(15) yields 0 to 14. The modulo folds 14 back to 0, and adding 2 gives positions
        // 2 to 15. For example, a draw of 5 gives 5 % 14 + 2 = 7, which selects "25". A draw of 14
        // gives 0 + 2 = 2, which selects "20".
        int initAge = new Random().nextInt(15) % 14 + 2;
        agePicker.setSelectedPosition(initAge);
        // The field is set here from the same index because the selection listener is only
        // registered later, in setReturnListener.
        age = "" + ageList.get(initAge);
    }
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        maleImage.setOnClickListener(this);
        femaleImage.setOnClickListener(this);
        oneKeyRegisterText.setOnClickListener(this);
        confirmRegisterText.setOnClickListener(this);
        agePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // The position indexes ageList directly, so position 0 becomes "18".
                age = ageList.get(position).toString();
            }
        });
        protocolText.setOnClickListener(this);
        policyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gender taps update the local field, the label colours and the value held by
        // UserInfoManager. The two register buttons request the same permissions and differ only
        // in what happens once they are granted.
        switch (v.getId()) {
            case R.id.img_male:
                sex = "2";
                maleSexText.setTextColor(ContextCompat.getColor(this,R.color.c_1F9AF9));
                femaleSexText.setTextColor(ContextCompat.getColor(this,R.color.white));
                // The one-key button is made visible after choosing male and hidden after choosing
                // female.
                oneKeyRegisterText.setVisibility(View.VISIBLE);
                UserInfoManager.shareUserInfoManager(this).setSex("2");
                break;
            case R.id.img_female:
                sex = "1";
                femaleSexText.setTextColor(ContextCompat.getColor(this,R.color.toolbar_bg));
                maleSexText.setTextColor(ContextCompat.getColor(this,R.color.white));
                oneKeyRegisterText.setVisibility(View.GONE);
                UserInfoManager.shareUserInfoManager(this).setSex("1");
                break;
            case R.id.tv_one_key_register:
                // All four permissions must be granted before registering. A denial shows a
                // dialog: its confirm button opens the app's system settings page, and cancel does
                // nothing.
                PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                submitRegister();
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(SecondRegisterActivity.this, "提示", "App需要访问位置和存储权限才能正常使用", "去设置", "取消", true,
                                        new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {
                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                            }
                        })
                        .request();


                break;
            case R.id.tv_confirm_register:
                // Requests the same permission set as the one-key path. On success, though, the
                // current sex and age go in a bundle to LoginActivity instead of being registered
                // here.
                PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                Bundle bundle = new Bundle();
                                bundle.putString("sex", sex);
                                // The fields are read when the grant callback runs, so a choice
                                // changed while the permission prompt was open is still picked up.
                                bundle.putString("age", age);
                                openActivity(LoginActivity.class, bundle);
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(SecondRegisterActivity.this, "提示", "App需要访问位置权限才能正常使用", "去设置", "取消", true,
                                        new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {
                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                            }
                        })
                        .request();

                break;
            case R.id.tv_user_protocol:
                // Opens the user agreement page in WebViewActivity, with the page title passed in
                // the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/userAgreement", bundle);
                break;
            case R.id.tv_user_policy:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "隐私权政策");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/privacyAgreement", bundle2);
                break;
            default:
                break;
        }
    }
    /**
     * 提交注册
     */
    private void submitRegister() {
        showLoading();
        // Disabling the button blocks repeat submissions. Every failure path below turns it back
        // on, and success ends by finishing the activity.
        oneKeyRegisterText.setClickable(false);
        Map<String , String> map = new ArrayMap<>();
        // Phone and code are sent as empty strings; only sex and age carry values.
        map.put("phone", "");
        map.put("code", "");
        map.put("sex", sex);
        map.put("age", age);
        OkGoUtils.doStringPostRequest(this, map, "/v1/login/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                LoginSubmitInfo info = GsonFactory.fromJson(content, LoginSubmitInfo.class);
                SPUtil.put(SecondRegisterActivity.this, "SEX", "2");
                // Only a parsed response continues to loginNim. When parsing yields null, the UI is
                // restored instead.
                if (info != null) {
                    loginNim(info);
                } else {
                    hideLoading();
                    oneKeyRegisterText.setClickable(true);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                hideLoading();
                oneKeyRegisterText.setClickable(true);
            }
        });
    }
    /**
     * Logs into the NIM IM service with the account id and token from the registration response.
     * submitInfo is final so that both callbacks can read its credentials.
     */
    public void loginNim(final LoginSubmitInfo submitInfo) {
        final String account = submitInfo.getYunxinAccid();
        final String token = submitInfo .getYunxinToken();
        final LoginInfo info = new LoginInfo(account, token);
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param) ;
            }

            @Override
            public void onFailed(int code) {
                // On failure the UI is restored and a toast is shown. The credentials and the
                // numeric error code are then reported to the server.
                hideLoading();
                oneKeyRegisterText.setClickable(true);
                ToastUtils.showSafeToast(SecondRegisterActivity.this, "账号登录失败，请稍后重试");
                String nimAccId = "";
                String nimAccToken = "";
                // Both credentials become empty strings unless both are present, so the report
                // never carries just one of them.
                if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null) {
                    nimAccId = submitInfo.getYunxinAccid();
                    nimAccToken = submitInfo.getYunxinToken();
                }
                Map<String, String> param = new ArrayMap<>();
                param.put("yunxinAccid", nimAccId);
                param.put("yunxinToken", nimAccToken);
                // The credential map is serialised with fastjson into one JSON string so it fits
                // into a single form field of the report.
                String useParams = JSON.toJSONString(param);
                String error = String.valueOf(code);
                reportError(error, useParams);
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading();
                oneKeyRegisterText.setClickable(true);
            }

            // Stores the server token and the IM credentials in UserInfoManager, tells the IM UI
            // kit and AVChatKit which account is logged in, and then continues to the location
            // upload.
            private void handleLoginSuccess(LoginInfo info) {
                UserInfoManager.shareUserInfoManager (SecondRegisterActivity.this).setToken (submitInfo.getToken());
                UserInfoManager.shareUserInfoManager(SecondRegisterActivity.this).setNimAccid(submitInfo.getYunxinAccid());
                UserInfoManager.shareUserInfoManager(SecondRegisterActivity.this).setNimAccToken(submitInfo.getYunxinToken());
                NimUIKit.loginSuccess(info.getAccount());
                AVChatKit.setAccount(info.getAccount());
                submitLocation();
            }
        });
    }
    /**
     * Posts the current longitude and latitude from LocationHelper. Only this request's success
     * completes registration, by opening MainActivity and closing this screen.
     */
    private void submitLocation() {
        Map<String , String> params = new ArrayMap<>();
        params.put("long", LocationHelper.getLongitude(getApplicationContext()));
        params.put("lat", LocationHelper.getLatitude(getApplicationContext()));
        // The request uses the application context, while the callbacks still act on this
        // activity's views.
        OkGoUtils.doStringPostRequest(getApplicationContext(), params, "/v1/user/submitLocationInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                hideLoading();
                openActivity(MainActivity.class, null);
                finish();
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed upload leaves the IM login and stored credentials in place, but keeps
                // the user on this screen with the button re-enabled.
                oneKeyRegisterText.setClickable(true);
                hideLoading();
            }
        });
    }
    /**
     * Sends the IM login error code and the credential JSON to the server under scene "login".
     * Both outcomes of the request are ignored.
     */
    public void reportError(String error, String useParams) {
        Map<String , String> param = new ArrayMap<>();
        param.put("scene", "login");
        param.put("useParamas", useParams);
        param.put("error", error);
        OkGoUtils.doStringPostRequest(this, param, "/v1/im/sendErrorData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });

    }
    /**
     * view 是否覆盖状态栏
     * 使状态栏透明，达到沉浸状态栏的效果
     */
    private void setStatusBarStyle(){
        // On API 19 and 20 only the translucent flag is applied. On 21 and later both blocks run:
        // the translucent flag is added and then cleared, and the bar is drawn with a solid colour
        // while content is laid out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.c_2d2d2d));
        }
    }

}
