/*
 * Runs the white-theme settings screen, where the user toggles three message-helper switches and a
 * location-roam switch, opens the about page, checks for an upgrade and can log out. initData
 * looks up the views, and initViews sets row visibility by sex and then fetches the current switch
 * values from the server. setReturnListener routes every control to the single onClick. Each
 * switch keeps its on/off state in the ImageView's selected flag: selected means closed and shows
 * the close image. A click flips that flag and the image locally, then posts the new value through
 * changeMessageHelperStatus or changeLocationRoam; a failed post flips it back.
 */
package com.evranor.makefriends.whiteTheme.activity;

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
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.activity.AboutActivity;
import com.evranor.makefriends.activity.AdviseActivity;
import com.evranor.makefriends.activity.RegisterActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.HelperSwitchInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ql.tcma.R;
import com.tencent.bugly.beta.Beta;

import java.util.Map;

public class WhiteSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_setting);
    }

    private ImageView imgMsgPush, imgOfflineMsgPush, imgOnlineMsgPush, imgRoamSwitch;
    private RelativeLayout rvAdvise, rvUpdate, rvAboutUs,rvOfflinePush,rvOnlinePush;
    private TextView tvLogOut;
    /**
     * Holds "2" until initViews replaces it with the stored user value; only "1" makes the offline
     * and online push rows visible.
     */
    private String sex = "2";

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        imgMsgPush = (ImageView) findViewById(R.id.img_msg_push);
        imgOfflineMsgPush = (ImageView) findViewById(R.id.img_offline_msg_push);
        imgOnlineMsgPush = (ImageView) findViewById(R.id.img_online_msg_push);
        imgRoamSwitch = (ImageView) findViewById(R.id.img_roam_switch);
        rvAdvise = (RelativeLayout) findViewById(R.id.rv_advise);
        // The advise row and the logout text are hidden here and nothing in this class shows them
        // again, yet setReturnListener still attaches click handling to them.
        rvAdvise.setVisibility(View.GONE);
        rvUpdate = (RelativeLayout) findViewById(R.id.rv_update);
        rvAboutUs = (RelativeLayout) findViewById(R.id.rv_about_us);
        tvLogOut = (TextView) findViewById(R.id.tv_log_out);
        tvLogOut.setVisibility(View.GONE);
        rvOfflinePush = (RelativeLayout) findViewById(R.id.rv_offline_push);
        // Both push rows start hidden and only initViews can show them, so these lookups must run
        // before initViews or the fields it touches are still null.
        rvOfflinePush.setVisibility(View.GONE);
        rvOnlinePush = (RelativeLayout) findViewById(R.id.rv_online_push);
        rvOnlinePush.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("设置");
        sex = UserInfoManager.shareUserInfoManager(this).getSex();
        if ("1".equals(sex)){
            rvOfflinePush.setVisibility(View.VISIBLE);
            rvOnlinePush.setVisibility(View.VISIBLE);
        }
        setStatusBarTheme();
    }

    // Loads the current message helper and location roam switch states from the server
    private void setStatusBarTheme() {
        // Posts with no parameters and tags the request with this activity's hashCode, the same
        // tag the change requests use; on failure every switch stays as the layout drew it.
        OkGoUtils.doStringPostRequest(this, null, "/v1/messageHelper/getSwitchData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                HelperSwitchInfo info = GsonFactory.fromJson(response, HelperSwitchInfo.class);
                // Only "0" changes a helper switch, to closed and selected; any other value leaves
                // the layout's initial image and an unselected flag, which onClick treats as open.
                if (info.getOnlineMessageHelper().equals("0")) {
                    imgOnlineMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                    imgOnlineMsgPush.setSelected(true);
                }

                if (info.getOfflineMessageHelper().equals("0")) {
                    imgOfflineMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                    imgOfflineMsgPush.setSelected(true);
                }

                if (info.getReceiveMessage().equals("0")) {
                    imgMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                    imgMsgPush.setSelected(true);
                }

                // Unlike the helper switches, roam is set in both branches: "1" gives open and
                // unselected, while any other value, such as "0", gives closed and selected.
                if (info.getLocationRoam().equals("1")) {
                    imgRoamSwitch.setImageResource(R.drawable.img_white_setting_switch_open);
                    imgRoamSwitch.setSelected(false);
                } else {
                    imgRoamSwitch.setImageResource(R.drawable.img_white_setting_switch_close);
                    imgRoamSwitch.setSelected(true);
                }
            }

            @Override
            public void onFail(String failCode, String message) {

            }
        });
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        imgMsgPush.setOnClickListener(this);
        imgOfflineMsgPush.setOnClickListener(this);
        imgOnlineMsgPush.setOnClickListener(this);
        imgRoamSwitch.setOnClickListener(this);
        rvAdvise.setOnClickListener(this);
        rvUpdate.setOnClickListener(this);
        rvAboutUs.setOnClickListener(this);
        tvLogOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when singleClick returns true; a rejected click changes neither
        // the image nor the server value.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.img_msg_push:
                    // Not selected means currently open, so this click closes it. For example, an
                    // open general switch becomes selected and sends type "3" with status "0", and
                    // the next click sends "3" with "1".
                    if (!imgMsgPush.isSelected()) {
                        imgMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                        imgMsgPush.setSelected(true);
                        changeMessageHelperStatus("3", "0");
                    } else {
                        imgMsgPush.setImageResource(R.drawable.img_white_setting_switch_open);
                        imgMsgPush.setSelected(false);
                        changeMessageHelperStatus("3", "1");
                    }
                    break;
                // Same toggle as above, using type "2" for this switch.
                case R.id.img_offline_msg_push:
                    if (!imgOfflineMsgPush.isSelected()) {
                        imgOfflineMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                        imgOfflineMsgPush.setSelected(true);
                        changeMessageHelperStatus("2", "0");
                    } else {
                        imgOfflineMsgPush.setImageResource(R.drawable.img_white_setting_switch_open);
                        imgOfflineMsgPush.setSelected(false);
                        changeMessageHelperStatus("2", "1");
                    }
                    break;
                // Same toggle, using type "1"; the three type codes tell the server which helper
                // the status applies to.
                case R.id.img_online_msg_push:
                    if (!imgOnlineMsgPush.isSelected()) {
                        imgOnlineMsgPush.setImageResource(R.drawable.img_white_setting_switch_close);
                        imgOnlineMsgPush.setSelected(true);
                        changeMessageHelperStatus("1", "0");
                    } else {
                        imgOnlineMsgPush.setImageResource(R.drawable.img_white_setting_switch_open);
                        imgOnlineMsgPush.setSelected(false);
                        changeMessageHelperStatus("1", "1");
                    }
                    break;
                // Roam has no type and goes to its own endpoint: "0" when closing and "1" when
                // opening, the same "1" means open reading used in setStatusBarTheme.
                case R.id.img_roam_switch:
                    if (!imgRoamSwitch.isSelected()) {
                        imgRoamSwitch.setImageResource(R.drawable.img_white_setting_switch_close);
                        imgRoamSwitch.setSelected(true);
                        changeLocationRoam("0");
                    } else {
                        imgRoamSwitch.setImageResource(R.drawable.img_white_setting_switch_open);
                        imgRoamSwitch.setSelected(false);
                        changeLocationRoam("1");
                    }
                    break;
                case R.id.rv_advise:
                    openActivity(AdviseActivity.class, null);
                    break;
                case R.id.rv_update:
                    // Asks the Bugly Beta module to check for an upgrade.
                    Beta.checkUpgrade(true, false);
                    break;
                case R.id.rv_about_us:
                    openActivity(AboutActivity.class, null);
                    break;
                case R.id.tv_log_out:
                    showLogoutDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出登录吗？");

        builder.setNegativeButton("取消", null);
        // On confirm, logs out of the NetEase IM service and then its UI kit, clears the stored
        // login data, and finishes this screen last.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NIMClient.getService(AuthService.class).logout();
                NimUIKit.logout();
                clearLoginData();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the stored token and the IM account and token, and resets is_pop_com to false. It
     * then starts RegisterActivity and finishes the main activity, when one is alive, through its
     * static instance, so only the register page remains once this screen finishes.
     */
    private void clearLoginData() {
        SPUtil.remove(this, "TOKEN");
        SPUtil.remove(this, "NIM_ACCID");
        SPUtil.remove(this, "NIM_TOKEN");
        SPUtil.put(this, "is_pop_com", false);
        openActivity(RegisterActivity.class, null);
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
    }

    private void changeMessageHelperStatus(final String type, final String status) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("status", status);
        // Success keeps the locally flipped image; a failure flips the switch back and shows a
        // toast.
        OkGoUtils.doStringPostRequest(this, params, "/v1/user/changeMessageHelperStatus", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String failCode, String message) {
                revertSwitch("3".equals(type) ? imgMsgPush : "2".equals(type) ? imgOfflineMsgPush : imgOnlineMsgPush, status);
            }
        });
    }

    private void changeLocationRoam(final String status) {
        Map<String, String> params = new ArrayMap<>();
        // status is "0" or "1", as chosen in onClick; as with the helper switches, a failure
        // flips the switch back.
        params.put("status", status);
        OkGoUtils.doStringPostRequest(this, params, "/v1/user/locationRoam", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String failCode, String message) {
                revertSwitch(imgRoamSwitch, status);
            }
        });
    }

    private void revertSwitch(ImageView view, String status) {
        boolean closed = "0".equals(status);
        view.setImageResource(closed ? R.drawable.img_white_setting_switch_open : R.drawable.img_white_setting_switch_close);
        view.setSelected(!closed);
        ToastUtils.showSafeToast(this, "设置失败");
    }
}
