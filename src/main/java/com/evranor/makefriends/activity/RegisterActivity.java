/*
 * Registration screen where the user picks a sex and an age, then either registers in one step or
 * goes on to LoginActivity carrying those two choices. The base class drives setup through
 * initData (view lookup), initViews (age list and random default) and setReturnListener (click and
 * picker listeners). All three write the shared sex and age fields that onClick reads later.
 * One-key registration, once location and storage permissions are granted, chains three async
 * steps: post the profile to /v1/login/submit, log into the IM SDK with the returned account and
 * token, then post coordinates. Only the last step's success opens MainActivity; failures in the
 * chain hide loading and re-enable the one-key button.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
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
import unnamed.ScreenHelper;
import unnamed.UserProtocolDialog;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView oneKeyRegisterView;
    private TextView confirmRegisterView;
    /**
     * Static handle to the live screen so other code can reach it; set in onCreate and cleared in
     * onDestroy.
     */
    public static RegisterActivity instance = null;
    private StringScrollPicker agePicker;
    private TextView userProtocolView;
    private TextView userPolicyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ScreenHelper.init(this);
        instance = this;
        // Runs on every creation, so the agreement dialog reappears after each recreation unless
        // the config flag suppresses it.
        showProtocolDialog();
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points at this object, so an older screen destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void showProtocolDialog() {
        // When this config entry is true the agreement dialog is skipped entirely.
        boolean protalValue = AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL");
        if (!protalValue) {
            UserProtocolDialog dialog = new UserProtocolDialog();
            dialog.setActivity(this);
            dialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Fields stay null until this runs, and initViews and setReturnListener dereference them,
        // so this lookup must come first.
        maleImage = (ImageView) this.findViewById(R.id.img_male);
        femaleImage = (ImageView) this.findViewById(R.id.img_female);
        oneKeyRegisterView = (TextView) this.findViewById(R.id.tv_one_key_register);
        confirmRegisterView = (TextView) this.findViewById(R.id.tv_confirm_register);
        agePicker = (StringScrollPicker) this.findViewById(R.id.picker_horizontal);
        userProtocolView = (TextView) this.findViewById(R.id.tv_user_protocol);
        userPolicyView = (TextView) this.findViewById(R.id.tv_user_policy);
        maleSexView = (TextView) this.findViewById(R.id.tv_sex_male);
        femaleSexView = (TextView) this.findViewById(R.id.tv_sex_female);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Options are the strings "18" through "60", 43 entries, so index i holds age 18 + i.
        ages = new ArrayList<>();

        for (int i = 18; i <= 60; i++) {
            ages.add(String.valueOf(i));
        }

        agePicker.setData(ages);
        // The default age is random: nextInt(15) gives 0–14, and 2 + r % 14 maps that to positions
        // 2–15, ages 20–33, with r = 14 folding back to 0. For example, r = 14 gives position 2
        // and age "20", and r = 5 gives position 7 and age "25".
        int randam = new Random().nextInt(15);
        int selectedPosition = 2 + randam % 14;
        agePicker.setSelectedPosition(selectedPosition);
        // Set directly so age matches the preselected item even if the user never scrolls the
        // picker.
        age = ages.get(selectedPosition) + "";

    }

    /**
     * 此页面性别
     */
    private TextView maleSexView;
    private TextView femaleSexView;
    private ImageView maleImage;
    private ImageView femaleImage;
    private int sexFlag = 1;
    /**
     * Raw list of the age strings, built in initViews and indexed by picker position.
     */
    private ArrayList ages;
    /**
     * "2" is the value the male branch writes and "1" the female one, so this default matches
     * male.
     */
    private String sex = "2";
    /**
     * Placeholder only; initViews overwrites it with the random default.
     */
    private String age = "24";

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        maleImage.setOnClickListener(this);
        femaleImage.setOnClickListener(this);
        oneKeyRegisterView.setOnClickListener(this);
        confirmRegisterView.setOnClickListener(this);
        agePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // Picker positions index the ages list directly, so position 0 gives "18".
                age = ages.get(position).toString();
            }
        });
        userProtocolView.setOnClickListener(this);
        userPolicyView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Used only by the two agreement-link cases, which add a title under the key "title".
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.img_male:
                // Male selection highlights the male label and icon, shows the one-key button and
                // stores "2" both locally and in UserInfoManager.
                sex = "2";
                maleSexView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_bg));
                femaleSexView.setTextColor(ContextCompat.getColor(this, R.color.c_999999));
                oneKeyRegisterView.setVisibility(View.VISIBLE);
                UserInfoManager.shareUserInfoManager(this).setSex("2");
                maleImage.setImageDrawable(getResources().getDrawable(R.drawable.register_male_h));
                femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.register_female_n));

                break;
            case R.id.img_female:
                sex = "1";
                femaleSexView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_bg));
                maleSexView.setTextColor(ContextCompat.getColor(this, R.color.c_999999));
                // Female selection hides the one-key button, leaving only the confirm path through
                // LoginActivity.
                oneKeyRegisterView.setVisibility(View.GONE);
                UserInfoManager.shareUserInfoManager(this).setSex("1");
                femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.register_female_h));
                maleImage.setImageDrawable(getResources().getDrawable(R.drawable.register_male_n));

                break;
            case R.id.tv_one_key_register:


                // One-key registration starts only after all four location and storage permissions
                // are granted. On denial, a dialog offers to open the app settings page and
                // nothing is submitted.
                PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        submitLoginInfo();
                    }

                    @Override
                    public void onDenied() {
                        EasyAlertDialogHelper.createOkCancelDiolag(RegisterActivity.this,
                                "提示",
                                "App需要访问位置和存储权限才能正常使用",
                                "去设置",
                                "取消",
                                true, new EasyAlertDialogHelper.OnDialogActionListener() {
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

                // Asks for the same four permissions but does not register here; it hands the
                // current sex and age to LoginActivity under the keys "sex" and "age".
                PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Fresh bundle inside the callback, separate from the outer one.
                        Bundle bundle = new Bundle();
                        bundle.putString("sex", sex);
                        bundle.putString("age", age);
                        openActivity(LoginActivity.class, bundle);
                    }

                    @Override
                    public void onDenied() {
                        EasyAlertDialogHelper.createOkCancelDiolag(RegisterActivity.this,
                                "提示",
                                "App需要访问位置权限才能正常使用",
                                "去设置",
                                "取消",
                                true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
            case R.id.tv_right_title:
                openActivity(LoginActivity.class, null);
                break;
            case R.id.tv_user_protocol:
                bundle.putString("title", "用户协议");
                startActivityWithUrl(WebViewActivity.class, "https://service.example/h5/userAgreement", bundle);
                break;
            case R.id.tv_user_policy:
                bundle.putString("title", "隐私权政策");
                startActivityWithUrl(WebViewActivity.class, "https://service.example/h5/privacyAgreement", bundle);
                break;
        }
    }

    /**
     * First step of the chain. The one-key button stays unclickable until a failure re-enables it
     * or the screen finishes, which blocks repeat submits.
     */
    private void submitLoginInfo() {
        showLoading();
        oneKeyRegisterView.setClickable(false);
        // Phone and code are posted as empty strings, so this request carries only sex and age.
        String phone = "";
        String code = "";
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("sex", sex);
        params.put("age", age);
        // The screen's hashCode serves as the request tag, as in the other requests here.
        OkGoUtils.doStringPostRequest(RegisterActivity.this, params,
                "/v1/login/submit", this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // A null parse ends the chain here with loading hidden and the button
                        // re-enabled. Otherwise loginNim takes over, and from then on it is
                        // responsible for hiding the loading view.
                        LoginSubmitInfo loginSubmitInfo = GsonFactory.fromJson(s, LoginSubmitInfo.class);
                        SPUtil.put(RegisterActivity.this, "SEX", "2");
                        if (loginSubmitInfo != null) {
                            loginNim(loginSubmitInfo);
                        } else {
                            hideLoading();
                            oneKeyRegisterView.setClickable(true);
                        }
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        hideLoading();
                        oneKeyRegisterView.setClickable(true);
                    }
                });
    }

    /**
     * Second step: logs into the IM SDK using the IM account and token from the server reply.
     */
    public void loginNim(LoginSubmitInfo submitInfo) {
        LoginInfo info = new LoginInfo(submitInfo.getYunxinAccid(), submitInfo.getYunxinToken());
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The server token and IM credentials are stored only after the IM login succeeds.
                // The account is then registered with the UI kit and AV kit before the location
                // step.
                UserInfoManager.shareUserInfoManager(RegisterActivity.this).setToken(submitInfo.getToken());
                UserInfoManager.shareUserInfoManager(RegisterActivity.this).setNimAccid(submitInfo.getYunxinAccid());
                UserInfoManager.shareUserInfoManager(RegisterActivity.this).setNimAccToken(submitInfo.getYunxinToken());
                NimUIKit.loginSuccess(param.getAccount());
                AVChatKit.setAccount(param.getAccount());
                submitLocationInfo();
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                oneKeyRegisterView.setClickable(true);
                ToastUtils.showSafeToast(RegisterActivity.this, "账号登录失败，请稍后重试");
                // Stays empty unless both values are non-null, so a half-filled pair is reported
                // as two empty strings.
                String accid = "";
                String token = "";
                if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null) {
                    accid = submitInfo.getYunxinAccid();
                    token = submitInfo.getYunxinToken();
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("yunxinAccid", accid);
                params.put("yunxinToken", token);
                // The credentials are serialized as a JSON object string and sent to reportError
                // together with the numeric code.
                String useParams = JSON.toJSONString(params);
                reportError(String.valueOf(code), useParams);
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions only notify the user; unlike onFailed, nothing is reported to the
                // server.
                hideLoading();
                oneKeyRegisterView.setClickable(true);
                ToastUtils.showSafeToast(RegisterActivity.this, "账号登录失败，请稍后重试");
            }
        };

        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }


    /**
     * Third and last step: on success it opens MainActivity and finishes, so back navigation does
     * not return here.
     */
    private void submitLocationInfo() {
        Map<String, String> params = new ArrayMap<>();
        params.put("long", LocationHelper.getLongitude(getApplicationContext()));
        params.put("lat", LocationHelper.getLatitude(getApplicationContext()));
        OkGoUtils.doStringPostRequest(getApplicationContext(), params, "/v1/user/submitLocationInfo",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        openActivity(MainActivity.class, null);
                        finish();
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        // On failure the user stays on this screen with the button enabled. The IM
                        // login and the credentials stored in the previous step remain in place.
                        oneKeyRegisterView.setClickable(true);
                        hideLoading();
                    }
                });
    }

    /**
     * Sends the error without waiting on it; both callbacks are empty, so the outcome is ignored.
     * The parameter key is written as "useParamas".
     */
    public void reportError(String code, String useParams) {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "login");
        params.put("useParamas", useParams);
        params.put("error", code);
        OkGoUtils.doStringPostRequest(RegisterActivity.this, params, "/v1/im/sendErrorData",
                this.hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFail(String s, String s1) {

                    }
                });
    }
}
