/*
 * Runs the first-launch registration screen: the user picks a sex with two images and an age from
 * a horizontal picker. The chosen values live in the sex and age fields, which every later step
 * reads. One-key registration asks for location and storage permissions and posts sex and age to
 * the login submit endpoint. It then logs the returned account into the NetEase IM SDK, stores the
 * tokens, uploads the coordinates, and only then opens MainActivity and finishes. Confirm
 * registration asks for the same permissions and hands sex and age to LoginActivity instead. The
 * views are bound in initData, so it must run before initViews and setReturnListener use them.
 */
package com.evranor.makefriends.activity;

import android.Manifest;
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

/**
 * 首次注册界面
 */

public class FirstRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView maleImageView;
    private ImageView femaleImageView;
    private TextView oneKeyRegisterText;
    private TextView confirmRegisterText;
    private StringScrollPicker agePicker;
    private TextView userProtocolText;
    private TextView userPolicyText;
    private TextView maleSexText;
    private TextView femaleSexText;

    /**
     * Holds the strings "18" to "60" in order, so a picker position is also a list index; position
     * 0 is age 18.
     */
    private ArrayList ageList;
    /**
     * The sex default matches the male selection ("2"); initViews overwrites the age default with
     * a random pick before the user sees it.
     */
    private String sex = "2";
    private String age = "24";

    /**
     * Points at the most recently created screen; it is assigned in onCreate and cleared in
     * onDestroy.
     */
    public static FirstRegisterActivity instance = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);
        instance = this;
        setupStatusBar();
        // Despite its name, setStatusBarTheme does not touch the status bar; it only decides
        // whether to show the protocol dialog.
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
     * 未设置 IS_SHOW_GOODS_PORTAL 标志时弹出对话框
     */
    private void setStatusBarTheme() {
        if (!AppConfig.getFlag("IS_SHOW_GOODS_PORTAL")) {
            UserProtocolDialog dialog = new UserProtocolDialog();
            dialog.setActivity(this);
            // getFragmentManager returns the framework FragmentManager rather than the support
            // one, and an empty string is passed as the fragment tag.
            dialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Every view field used by initViews, setReturnListener and onClick is bound here; calling
        // those methods before initData would find null fields.
        maleImageView = (ImageView) findViewById(R.id.img_male);
        femaleImageView = (ImageView) findViewById(R.id.img_female);
        oneKeyRegisterText = (TextView) findViewById(R.id.tv_one_key_register);
        confirmRegisterText = (TextView) findViewById(R.id.tv_confirm_register);
        agePicker = (StringScrollPicker) findViewById(R.id.picker_horizontal);
        userProtocolText = (TextView) findViewById(R.id.tv_user_protocol);
        userPolicyText = (TextView) findViewById(R.id.tv_user_policy);
        maleSexText = (TextView) findViewById(R.id.tv_sex_male);
        femaleSexText = (TextView) findViewById(R.id.tv_sex_female);
    }


    @Override
    public void initViews() {
        super.initViews();
        ageList = new ArrayList();
        // Builds 43 entries, ages 18 through 60 inclusive.
        for (int i = 18; i <= 60; i++) {
            ageList.add(String.valueOf(i));
        }
        agePicker.setData(ageList);
        Random random = new Random();
        // nextInt(15) yields 0 to 14, and the modulo folds 14 back to 0, so the index is 2 to 15,
        // which is ages 20 to 33. For example, a draw of 14 gives 14 % 14 = 0, index 2, age "20",
        // the same result as a draw of 0.
        int randomIndex = 2 + (random.nextInt(15) % 14);    // 产生2到15中的随机数
        agePicker.setSelectedPosition(randomIndex);
        // age is copied here directly, so the field matches the preselected position even if no
        // selection event follows.
        age = ageList.get(randomIndex) + "";

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        maleImageView.setOnClickListener(this);
        femaleImageView.setOnClickListener(this);
        oneKeyRegisterText.setOnClickListener(this);
        confirmRegisterText.setOnClickListener(this);

        agePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int pos) {
                // pos indexes ageList directly; for example, pos 6 gives "24".
                age = ageList.get(pos).toString();
            }
        });
        userProtocolText.setOnClickListener(this);
        userPolicyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Male stores "2" both in the sex field and in UserInfoManager, highlights the male
            // label and image, and shows the one-key register button.
            case R.id.img_male:
                sex = "2";
                maleSexText.setTextColor(ContextCompat.getColor(FirstRegisterActivity.this, R.color.c_1F9AF9));
                femaleSexText.setTextColor(ContextCompat.getColor(FirstRegisterActivity.this, R.color.white));
                oneKeyRegisterText.setVisibility(View.VISIBLE);
                UserInfoManager.shareUserInfoManager(this).setSex("2");
                maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_first_register_male_h));
                femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_first_register_female_n));
                break;
            case R.id.img_female:
                sex = "1";
                femaleSexText.setTextColor(ContextCompat.getColor(FirstRegisterActivity.this, R.color.toolbar_bg));
                maleSexText.setTextColor(ContextCompat.getColor(FirstRegisterActivity.this, R.color.white));
                // Female hides one-key registration, so with sex "1" only confirm registration,
                // which goes through LoginActivity, stays reachable.
                oneKeyRegisterText.setVisibility(View.GONE);
                UserInfoManager.shareUserInfoManager(this).setSex("1");
                femaleImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_first_register_female_h));
                maleImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_first_register_male_n));
                break;
            // Registration runs only from onGranted. A denial shows a dialog whose OK opens the
            // app settings page and whose cancel does nothing, leaving the user on this screen.
            case R.id.tv_one_key_register:

                //申请位置权限
                PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).callback(
                        new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                submitRegister();
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(FirstRegisterActivity.this, "提示", "App需要访问位置和存储权限才能正常使用", "去设置", "取消", true,
                                        new EasyAlertDialogHelper.OnDialogActionListener() {

                                            @Override
                                            public void doCancelAction() {

                                            }

                                            @Override
                                            public void doOkAction() {
                                                // 引导用户至设置页手动授权
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                            }
                        }).request();
                break;

            // Asks for the same four permissions, but on grant it passes sex and age in a Bundle
            // to LoginActivity instead of registering directly; this screen is not finished.
            case R.id.tv_confirm_register:
                //申请位置权限
                PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).callback(
                        new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                Bundle bundle = new Bundle();
                                bundle.putString("sex", sex);
                                bundle.putString("age", age);
                                openActivity(LoginActivity.class, bundle);
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(FirstRegisterActivity.this, "提示", "App需要访问位置权限才能正常使用", "去设置", "取消", true,
                                        new EasyAlertDialogHelper.OnDialogActionListener() {

                                            @Override
                                            public void doCancelAction() {

                                            }

                                            @Override
                                            public void doOkAction() {
                                                // 引导用户至设置页手动授权
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                            }
                        }).request();
                break;

            // Both links open WebViewActivity with a fixed title in the bundle and a fixed page
            // address.
            case R.id.tv_user_protocol: //用户协议
                Bundle userProtocolBundle = new Bundle();
                userProtocolBundle.putString("title", "用户协议");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/userAgreement", userProtocolBundle);
                break;
            case R.id.tv_user_policy:   //隐私政策
                Bundle userPolicyBundle = new Bundle();
                userPolicyBundle.putString("title", "隐私权政策");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/privacyAgreement", userPolicyBundle);
                break;

        }

    }

    /**
     * Posts sex and age with empty phone and code fields. On success the parsed LoginSubmitInfo
     * goes to loginNimAccount, and the loading indicator stays up until the location upload ends.
     */
    private void submitRegister() {
        showLoading();
        oneKeyRegisterText.setClickable(false); // 一旦点击后，禁用快速登录
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", "");
        params.put("code", "");
        params.put("sex", sex);
        params.put("age", age);

        OkGoUtils.doStringPostRequest(FirstRegisterActivity.this, params, "/v1/login/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final LoginSubmitInfo submitInfo = GsonFactory.fromJson(result, LoginSubmitInfo.class);
                SPUtil.put(FirstRegisterActivity.this, "SEX", "2");
                if (submitInfo != null) {
                    loginNimAccount(submitInfo);
                }
            }

            @Override
            public void onFail(String msg, String code) {
                hideLoading();
                // Re-enables one-key registration so the user can retry; the same reset happens
                // after a failed IM login or a failed location upload.
                oneKeyRegisterText.setClickable(true);
            }
        });

    }

    /**
     * 网易云账号登录
     */
    public void loginNimAccount(final LoginSubmitInfo submitInfo) {
        // 登录
        LoginInfo loginInfo = new LoginInfo(submitInfo.getYunxinAccid(), submitInfo.getYunxinToken());
        // The IM account and token come from the submit response. The success path continues the
        // registration chain, while the failure path both resets the UI and reports the failure to
        // the server.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        onLoginSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        hideLoading();
                        oneKeyRegisterText.setClickable(true);
                        ToastUtils.showSafeToast(FirstRegisterActivity.this, "账号登录失败，请稍后重试");

                        //上报错误数据
                        String io = "";
                        String token = "";
                        // Both credentials are reported only when neither is null; otherwise both
                        // are sent as empty strings.
                        if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null) {
                            io = submitInfo.getYunxinAccid();
                            token = submitInfo.getYunxinToken();
                        }
                        Map<String, String> resultMap = new ArrayMap<>();
                        resultMap.put("yunxinAccid", io);
                        resultMap.put("yunxinToken", token);
                        // fastjson turns the two entries into a single JSON object string, which
                        // reportErrorData sends under the useParamas key.
                        String useParams = JSON.toJSONString(resultMap);
                        reportErrorData(String.valueOf(code), useParams);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        hideLoading();
                        oneKeyRegisterText.setClickable(true);
                        ToastUtils.showSafeToast(FirstRegisterActivity.this, "账号登录失败，请稍后重试");
                    }

                    // Stores the app token and both IM credentials through UserInfoManager before
                    // handing the account to NimUIKit and AVChatKit, then starts the location
                    // upload that finishes registration.
                    public void onLoginSuccess(LoginInfo loginInfo) {
                        //保存信息到本地
                        UserInfoManager.shareUserInfoManager(FirstRegisterActivity.this).setToken(submitInfo.getToken());
                        UserInfoManager.shareUserInfoManager(FirstRegisterActivity.this).setNimAccid(submitInfo.getYunxinAccid());
                        UserInfoManager.shareUserInfoManager(FirstRegisterActivity.this).setNimAccToken(submitInfo.getYunxinToken());
                        NimUIKit.loginSuccess(loginInfo.getAccount());
                        AVChatKit.setAccount(loginInfo.getAccount());
                        //上传位置信息
                        submitLocationInfo();
                    }
                };
        // The login runs asynchronously; the method returns at once, and all follow-up work
        // happens in the callback.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);

    }

    /**
     * 首次登录上传经纬度
     */
    private void submitLocationInfo() {
        Map<String, String> params = new ArrayMap<>();

        // Coordinates are read from LocationHelper as strings under the keys long and lat, using
        // the application context, as the request below does.
        params.put("long", LocationHelper.getLongitude(getApplicationContext()));    //经度
        params.put("lat", LocationHelper.getLatitude(getApplicationContext()));     //纬度
        OkGoUtils.doStringPostRequest(FirstRegisterActivity.this.getApplicationContext(), params, "/v1/user/submitLocationInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only this success path opens MainActivity and finishes the registration screen;
                // it also hides the loading indicator shown in submitRegister.
                hideLoading();
                openActivity(MainActivity.class, null);
                FirstRegisterActivity.this.finish();
            }

            @Override
            public void onFail(String msg, String code) {
                // A failed upload keeps the user on this screen with the IM login and tokens
                // already stored, and re-enables one-key registration.
                oneKeyRegisterText.setClickable(true);
                hideLoading();
            }
        });

    }

    /**
     * 上报错误数据
     *
     * @param error     错误码
     * @param useParams 上传的参数
     */
    public void reportErrorData(String error, String useParams) {
        // Sends the scene label "login", the error code and the credential JSON; both result
        // callbacks are empty, so the outcome of the report is ignored.
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "login");
        params.put("useParamas", useParams);
        params.put("error", error);
        OkGoUtils.doStringPostRequest(FirstRegisterActivity.this, params, "/v1/im/sendErrorData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String msg, String code) {

            }
        });
    }

    /**
     * 设置状态栏主题颜色
     */
    private void setupStatusBar() {
        // On KitKat the status bar is made translucent. On Lollipop and later that flag is removed
        // again and replaced by drawing the bar background in the c_2d2d2d colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lay out beneath the status bar
            // while the reported insets stay constant.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.c_2d2d2d));
        }
    }

}
