/*
 * Acts as the launch screen: it fetches start-up configuration, stores it in SPUtil preferences
 * and AppConfig, and then decides where to go. An auditing flag sends the user to
 * AuditMainActivity. A logged-in user with a complete profile must grant location permission;
 * submitLocation then reports coordinates and opens MainActivity. Anyone else is routed to a
 * registration screen chosen by the build's app code. startTargetActivity does the navigation, and
 * callers finish the activity afterwards except on the registration dialog path.
 */
package com.evranor.makefriends.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.AuditMainActivity;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.bean.InitInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.LocationHelper;
import unnamed.MessageUtils;
import unnamed.RegisterDialog;
import unnamed.ScreenHelper;

public class SplashActivity extends AppCompatActivity {

    private int initState = -1;
    private boolean destroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(this);
        loadInitData();
    }

    private void loadInitData() {
        String url = "/v1/init/getInitData";
        OkGoUtils.doStringPostRequest(this, null, url, hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (destroyed) return;
                Log.v("initdata", response);
                InitInfo initInfo = GsonFactory.fromJson(response, InitInfo.class);
                // Each server value is written under a fixed key before any branch is taken, so
                // every route sees the same stored configuration.
                SPUtil.put(getApplicationContext(), "IMEI", initInfo.getIMEI());
                SPUtil.put(getApplicationContext(), "QQ", initInfo.getQqService());
                SPUtil.put(getApplicationContext(), "SERVICE_Phone", initInfo.getPhoneService());
                SPUtil.put(getApplicationContext(), "WEXIN", initInfo.getWeixinService());
                SPUtil.put(getApplicationContext(), "YUN_XIN_SERVICE_ACCID", initInfo.getYunxinServiceAccid());


                // clearMessageList is stored as its string form through concatenation, while the
                // flags below are put as they are.
                SPUtil.put(getApplicationContext(), "CLEAR_MESSAGE_LIST", "" + initInfo.getClearMessageList());
                AppConfig.put("CLEAR_MESSAGE_YUNXIN_ACCIDS", initInfo.getClearMessageYunxinAccids());
                SPUtil.put(getApplicationContext(), "SHOW_VOICE_CHAT_TAB", initInfo.isShowVoiceChatTab());
                SPUtil.put(getApplicationContext(), "SHOW_MSG_TAB", initInfo.isShowMsgTab());
                SPUtil.put(getApplicationContext(), "SHOW_GOODS_PORTAL", initInfo.isShowGoodsPortal());

                // The goods-portal flag is written both to preferences and to AppConfig.
                AppConfig.put("IS_SHOW_GOODS_PORTAL", initInfo.isShowGoodsPortal());
                AppConfig.put("ServiceDesc", initInfo.getServiceDesc());
                // The IS_AUDITING preference is stored as the strings "1" or "0", not as a
                // boolean.
                if (initInfo.isIsAuditing()) {
                    SPUtil.put(SplashActivity.this, "IS_AUDITING", "1");
                    startTargetActivity(AuditMainActivity.class, null);
                    finish();
                } else {
                    SPUtil.put(SplashActivity.this, "IS_AUDITING", "0");
                    String nimAccid = UserInfoManager.shareUserInfoManager(SplashActivity.this).getNimAccid();
                    // All four conditions must hold: the accid is non-null and non-empty, and
                    // neither an avatar save nor real-person auth is pending. Failing any one of
                    // them, for example an empty accid, leads to the registration branch.
                    if (nimAccid != null && !nimAccid.equals("") && !initInfo.isNeedSaveAvatar() && !initInfo.isNeedRealTaAuth()) {
                        // 已登录且资料完整：申请定位权限后上报位置
                        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        submitLocation();
                                    }

                                    @Override
                                    public void onDenied() {
                                        // Neither button navigates or finishes, so after a denial
                                        // the user stays on this screen. "去设置" opens the app's
                                        // system details page, and cancel does nothing.
                                        EasyAlertDialogHelper.createOkCancelDiolag(SplashActivity.this, "提示", "App需要访问位置权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {

                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                                    }
                                }).request();

                    } else {
                        // 未登录或资料需要补全时走注册流程
                        SPUtil.put(SplashActivity.this, "FIRST_LOGIN", "yes");
                        // The eighth-UI group gets a RegisterDialog shown over this activity
                        // without finishing it. Every other code starts a registration activity
                        // and finishes.
                        if (AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                            RegisterDialog registerDialog = new RegisterDialog();
                            registerDialog.setActivity(SplashActivity.this);
                            registerDialog.show(SplashActivity.this.getFragmentManager(), "");
                        } else {
                            // App codes are compared as exact strings. Any code other than these
                            // two that is outside the eighth-UI group goes to RegisterActivity.
                            if (AppBuildConfig.getBuildConfigAppCode().equals("10001")) {
                                startTargetActivity(FirstRegisterActivity.class, null);
                                finish();
                            } else if (AppBuildConfig.getBuildConfigAppCode().equals("10009")) {
                                startTargetActivity(SecondRegisterActivity.class, null);
                                finish();
                            } else {
                                startTargetActivity(RegisterActivity.class, null);
                                finish();
                            }
                        }
                    }

                }
            }

            @Override
            public void onFail(String code, String message) {
                // Only a toast is shown; there is no retry, so the screen stays as it is.
                MessageUtils.showToast("网络连接失败，请检查您的网络");
            }
        });
    }

    /**
     * Sends longitude and latitude under the keys "long" and "lat", as the string values
     * LocationHelper returns. Unlike the init call, the request is made with the application
     * context.
     */
    private void submitLocation() {
        String url = "/v1/user/submitLocationInfo";
        Map<String, String> params = new ArrayMap<>();

        // 上传经纬度
        params.put("long", LocationHelper.getLongitude(getApplicationContext()));
        params.put("lat", LocationHelper.getLatitude(getApplicationContext()));

        OkGoUtils.doStringPostRequest(getApplicationContext(), params, url, hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (destroyed) return;

                // FIRST_LOGIN becomes "no" only on this successful path, while the registration
                // branch sets it to "yes".
                startTargetActivity(MainActivity.class, null);
                SPUtil.put(SplashActivity.this, "FIRST_LOGIN", "no");
                finish();
            }

            @Override
            public void onFail(String code, String message) {
                // Only code "99999" offers a retry dialog, and any other failure leaves the screen
                // unchanged with no message. The retry calls submitLocation again, so repeated
                // failures bring the dialog back each time.
                if (code.equals("99999") && !destroyed) {
                    EasyAlertDialogHelper.createOkCancelDiolag(SplashActivity.this, "提示", "网络连接失败，请检查您的网络", "再次尝试", "取消", false, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                            // ...不操作
                        }

                        @Override
                        public void doOkAction() {
                            // ...对话框里面的确定键点击之后， 在次请求一次
                            submitLocation();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Extras are copied into the Intent only when they are non-null. overridePendingTransition(0,
     * 0) right after startActivity suppresses the transition animation. This method does not
     * finish the activity, so callers call finish() themselves.
     */
    public void startTargetActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

}
