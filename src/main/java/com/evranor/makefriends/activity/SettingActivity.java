/*
 * Runs the settings screen: message-helper and location-roaming toggles, agreement pages, an
 * update check, an about page, and account logout and deletion. On start it loads the current
 * switch values from the server and paints each ImageView toggle. From then on, a selected view
 * means the switch is off, and each tap flips the image and selected state locally before posting
 * the new value. Logout and account deletion both end the IM session, and both reach
 * clearLoginData, which wipes the stored credentials, opens RegisterActivity and finishes
 * MainActivity.
 */
package com.evranor.makefriends.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.HelperSwitchInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ql.tcma.R;
import com.tencent.bugly.beta.Beta;

import java.util.Map;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import unnamed.AppConfig;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Toggle images whose selected state stands for off: selected shows the closed image, and
     * unselected shows the open one.
     */
    private ImageView pushSwitch, offlineMsgSwitch, onlineMsgSwitch , roamSwitch;
    private RelativeLayout adviseLayout , updateLayout, aboutLayout, protocolLayout, policyLayout;
    private TextView logOutText , cancellationText;
    /**
     * Hidden in initData and shown again in initViews only when the stored sex is "1".
     */
    private RelativeLayout offlinePushLayout , onlinePushLayout;
    /**
     * Replaced in initViews by the value from UserInfoManager, so this default only applies before
     * that call.
     */
    private String sex = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        pushSwitch = (ImageView) findViewById(R.id.img_msg_push);
        offlineMsgSwitch = (ImageView) findViewById(R.id.img_offline_msg_push);
        onlineMsgSwitch = (ImageView) findViewById(R.id.img_online_msg_push);
        roamSwitch = (ImageView) findViewById(R.id.img_roam_switch);
        adviseLayout = (RelativeLayout) findViewById(R.id.rv_advise);
        // Always hidden here, and no other line of this class makes it visible again.
        adviseLayout.setVisibility(View.GONE);
        updateLayout = (RelativeLayout) findViewById(R.id.rv_update);
        aboutLayout = (RelativeLayout) findViewById(R.id.rv_about_us);
        logOutText = (TextView) findViewById(R.id.tv_log_out);
        cancellationText = (TextView) findViewById(R.id.tv_cancellation);
        if(!"huawei".equals("union") && AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            logOutText.setVisibility(View.GONE);
        }else {
            logOutText.setVisibility(View.VISIBLE);
        }
        // The cancellation entry is visible exactly when IS_SHOW_GOODS_PORTAL is false.
        if(!AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            cancellationText.setVisibility(View.VISIBLE);
        }else {
            cancellationText.setVisibility(View.GONE);
        }
        // Both push rows start hidden, and initViews reveals them depending on sex.
        offlinePushLayout = (RelativeLayout) findViewById(R.id.rv_offline_push);
        offlinePushLayout.setVisibility(View.GONE);
        onlinePushLayout = (RelativeLayout) findViewById(R.id.rv_online_push);
        onlinePushLayout.setVisibility(View.GONE);
        protocolLayout = (RelativeLayout) findViewById(R.id.rv_user_protocol);
        policyLayout = (RelativeLayout) findViewById(R.id.rv_user_policy);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("设置");
        sex = UserInfoManager.shareUserInfoManager(this).getSex();
        // Only a stored sex of "1" shows the offline and online push rows; any other value keeps
        // them hidden.
        if("1".equals(sex)) {
            offlinePushLayout.setVisibility(View.VISIBLE);
            onlinePushLayout.setVisibility(View.VISIBLE);
        }

        setStatusBarTheme();
    }

    /**
     * Despite the name, this fetches the switch data and paints the toggles. A "0" from the server
     * closes the matching switch and marks it selected, while any other value leaves that toggle
     * as the layout drew it.
     */
    private void setStatusBarTheme() {
        OkGoUtils.doStringPostRequest(this, null, "/v1/messageHelper/getSwitchData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                HelperSwitchInfo info = GsonFactory.fromJson(content, HelperSwitchInfo.class);
                if(info.getOnlineMessageHelper().equals("0")) {
                    onlineMsgSwitch.setImageResource(R.drawable.setting_switch_close);
                    onlineMsgSwitch.setSelected(true);
                }
                if(info.getOfflineMessageHelper().equals("0")) {
                    offlineMsgSwitch.setImageResource(R.drawable.setting_switch_close);
                    offlineMsgSwitch.setSelected(true);
                }
                if(info.getReceiveMessage().equals("0")) {
                    pushSwitch.setImageResource(R.drawable.setting_switch_close);
                    pushSwitch.setSelected(true);
                }
                // Roaming uses the opposite test: "1" opens the switch and any other value closes
                // it. The roam toggle is therefore repainted in both branches.
                if (info.getLocationRoam().equals("1")) {
                    roamSwitch.setImageResource(R.drawable.setting_switch_open);
                    roamSwitch.setSelected(false);
                } else {
                    roamSwitch.setImageResource(R.drawable.setting_switch_close);
                    roamSwitch.setSelected(true);
                }

            }

            // On failure every toggle keeps the image the layout gave it.
            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        pushSwitch.setOnClickListener(this);
        offlineMsgSwitch.setOnClickListener(this);
        onlineMsgSwitch.setOnClickListener(this);
        roamSwitch.setOnClickListener(this);
        adviseLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logOutText.setOnClickListener(this);
        cancellationText.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each toggle case reads the selected state, flips it and posts the new value: turning a
        // switch off sends "0" and turning it on sends "1". The screen changes before the request
        // is made, and a failed request reverts it.
        switch (v.getId()) {
            case R.id.img_msg_push:
                if(!pushSwitch.isSelected()) {
                    pushSwitch.setImageResource(R.drawable.setting_switch_close);
                    pushSwitch.setSelected(true);
                    // Type "3" belongs to this push toggle; the offline toggle sends "2" and the
                    // online toggle sends "1".
                    sendMessageHelperStatus("3", "0");
                }else {
                    pushSwitch.setImageResource(R.drawable.setting_switch_open);
                    pushSwitch.setSelected(false);
                    sendMessageHelperStatus("3", "1");
                }
                break;
            case R.id.img_offline_msg_push:
                if(!offlineMsgSwitch.isSelected()) {
                    offlineMsgSwitch.setImageResource(R.drawable.setting_switch_close);
                    offlineMsgSwitch.setSelected(true);
                    sendMessageHelperStatus("2", "0");
                }else {
                    offlineMsgSwitch.setImageResource(R.drawable.setting_switch_open);
                    offlineMsgSwitch.setSelected(false);
                    sendMessageHelperStatus("2", "1");
                }
                break;
            case R.id.img_online_msg_push:
                if(!onlineMsgSwitch.isSelected()) {
                    onlineMsgSwitch.setImageResource(R.drawable.setting_switch_close);
                    onlineMsgSwitch.setSelected(true);
                    sendMessageHelperStatus("1", "0");
                }else {
                    onlineMsgSwitch.setImageResource(R.drawable.setting_switch_open);
                    onlineMsgSwitch.setSelected(false);
                    sendMessageHelperStatus("1", "1");
                }
                break;
            case R.id.img_roam_switch:
                if (!roamSwitch.isSelected()) {
                    roamSwitch.setImageResource(R.drawable.setting_switch_close);
                    roamSwitch.setSelected(true);
                    // Roaming posts to its own endpoint and sends only the status, with no type.
                    sendRoamStatus("0");
                } else {
                    roamSwitch.setImageResource(R.drawable.setting_switch_open);
                    roamSwitch.setSelected(false);
                    sendRoamStatus("1");

                }
                break;
            case R.id.rv_advise:
                openActivity(AdviseActivity.class, null);
                break;
            case R.id.rv_update:
                // Asks the Bugly Beta module for an upgrade check.
                Beta.checkUpgrade(true,false);
                break;
            case R.id.rv_about_us:
                openActivity(AboutActivity.class, null);
                break;
            case R.id.rv_user_protocol:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/userAgreement", bundle);
                break;
            case R.id.rv_user_policy:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "隐私权政策");
                startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/privacyAgreement", bundle2);
                break;
            case R.id.tv_cancellation:
                showCancellationDialog();
                break;
            case R.id.tv_log_out:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 退出登录确认的dialog
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出登录吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The IM session ends before local data is cleared. finish then closes this screen
                // after clearLoginData has opened RegisterActivity.
                NIMClient.getService(AuthService.class).logout();
                NimUIKit.logout();
                clearLoginData();
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * 注销确认的dialog
     */
    private void showCancellationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("注销账号将删除此账号相关的所有数据，请谨慎操作！是否确认要注销？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The IM session ends and local data is cleared only after the server reports
                // success.
                deleteAccount();
            }
        });
        builder.create().show();
    }
    // 清理登录后数据
    private void clearLoginData() {
        // Removes the three stored login keys and resets is_pop_com to false. It then opens
        // RegisterActivity before tearing down MainActivity and the ActivityUtils and
        // AppUtils state.
        SPUtil.remove(SettingActivity.this, "TOKEN");
        SPUtil.remove(SettingActivity.this, "NIM_ACCID");
        SPUtil.remove(SettingActivity.this, "NIM_TOKEN");
        SPUtil.put(SettingActivity.this, "is_pop_com", false);
        openActivity(RegisterActivity.class, null);
        // MainActivity.instance is cleared when it is destroyed, so it is checked before it is
        // finished.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
        ActivityUtils.finishAllActivities();
        AppUtils.unregisterAppStatusChangedListener(MainActivity.instance);
    }
    /**
     * Posts a message-helper type with its new status. Success is ignored, while failure rolls the
     * toggle on screen back and shows a toast.
     */
    private void sendMessageHelperStatus(final String type , final String status) {
        Map<String , String> param = new ArrayMap<>();
        param.put("type", type);
        param.put("status", status);
        OkGoUtils.doStringPostRequest(this, param, "/v1/user/changeMessageHelperStatus", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFail(String code, String msg) {
                revertSwitch("3".equals(type) ? pushSwitch : "2".equals(type) ? offlineMsgSwitch : onlineMsgSwitch, status);
            }
        });

    }

    /**
     * 提交位置漫游开关状态
     * @param status
     */
    private void sendRoamStatus(final String status) {
        // Sends the roaming status alone; a failure rolls the toggle back and shows a toast.
        Map<String , String> param = new ArrayMap<>();
        param.put("status", status);
        OkGoUtils.doStringPostRequest(this, param, "/v1/user/locationRoam", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFail(String code, String msg) {
                revertSwitch(roamSwitch, status);
            }
        });
    }

    private void revertSwitch(ImageView view, String status) {
        boolean closed = "0".equals(status);
        view.setImageResource(closed ? R.drawable.setting_switch_open : R.drawable.setting_switch_close);
        view.setSelected(!closed);
        ToastUtils.showSafeToast(this, "设置失败");
    }

    /**
     * 用户注销
     */
    private void deleteAccount() {
        // Sends an empty parameter map. Only success ends the IM session, clears the login data,
        // closes this screen and shows the success toast, while failure shows a failure toast.
        OkGoUtils.doStringPostRequest(SettingActivity.this, new ArrayMap<String, String>(), "/v1/user/deleteSelf", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                NIMClient.getService(AuthService.class).logout();
                NimUIKit.logout();
                clearLoginData();
                finish();
                ToastUtils.showSafeToast(SettingActivity.this, "注销成功");
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showSafeToast(SettingActivity.this, "注销失败");
            }
        });
    }
}
