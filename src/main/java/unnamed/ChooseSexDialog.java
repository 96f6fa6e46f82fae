/*
 * Runs the second registration step, where the user picks a sex and an age and then continues by
 * the login way that RegisterDialog stored under EIGHTH_LOGIN_WAY. For "phone", the picks go to
 * AppConfig and LoginDialog opens. For "oneKey", the picks are posted to the server and the IM SDK
 * is logged in with the returned account and token. The device location is then uploaded and the
 * next screen opens. One progress dialog stays up across that whole chain and is closed by
 * whichever step ends it, while the back key returns to RegisterDialog.
 */
package unnamed;

import com.blankj.utilcode.util.ActivityUtils;
import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.forward.androids.views.ScrollPickerView;
import cn.forward.androids.views.StringScrollPicker;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.MainActivity;
import com.evranor.makefriends.activity.CertificationActivity;
import com.evranor.makefriends.activity.CompleteMatActivity;
import com.evranor.makefriends.activity.SplashActivity;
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

public class ChooseSexDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private ImageView maleIcon, femaleIcon;
    private StringScrollPicker agePicker;
    private TextView submitButton;
    /**
     * "2" means male and "1" means female, as set in onClick, so the picks start as male.
     */
    private String sex = "2";
    /**
     * initViews overwrites this with a random starting age, and each picker selection overwrites
     * it again.
     */
    private String age = "24";
    /**
     * Holds the picker labels "18" to "60", so index i maps to age 18 + i.
     */
    private ArrayList ages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
        // Inflates with the context saved in onAttach, not the given inflater, and with no parent,
        // so no container layout params are applied to the root.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_register_choose_sex_dialog, null);
        initViews(view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the default back handling nor a tap outside closes the dialog; back is handled
        // by the key listener below.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back swaps this dialog for a fresh RegisterDialog so the user returns to the
                // first step, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dismissDialog();
                    RegisterDialog registerDialog = new RegisterDialog();
                    registerDialog.setActivity(activity);
                    registerDialog.show(ChooseSexDialog.this.getFragmentManager(), "");
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Must be called before show, because the submit flow, the permission alert and the next
     * dialogs all use this activity and onAttach sets only context.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    private void initViews(View view){
        maleIcon = (ImageView) view.findViewById(R.id.img_male);
        maleIcon.setOnClickListener(this);
        femaleIcon = (ImageView) view.findViewById(R.id.img_female);
        femaleIcon.setOnClickListener(this);
        agePicker = (StringScrollPicker) view.findViewById(R.id.picker_horizontal);
        ages = new ArrayList();
        // This gives 43 entries, 18 through 60 inclusive.
        for (int i = 18; i <= 60; i++) {
            ages.add(String.valueOf(i));
        }
        agePicker.setData(ages);
        Random r = new Random();
        // nextInt(15) gives 0..14, and % 14 folds 14 back to 0, so index falls in 2..15, which are
        // ages 20..33. For example, a draw of 14 gives index 2 and age "20".
        int index = 2 + (r.nextInt(15) % 14);
        // age is set directly so it matches the preselected item even if the user never scrolls.
        age = "" + ages.get(index);
        agePicker.setSelectedPosition(index);
        agePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                age = ages.get(position).toString();
            }
        });
        submitButton = (TextView) view.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // One label is used for the oneKey way and another for the phone way, matching the two
        // paths that submit takes in onGranted.
        String loginWay = AppConfig.get("EIGHTH_LOGIN_WAY");
        if (loginWay.equals("oneKey")){
            submitButton.setText("立即进入");
        }else {
            submitButton.setText("下一步");
        }
    }

    @Override
    public void onAttach(Activity activity){
        // context must be set here because onCreateView, which runs after attach, inflates with
        // it.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view){
        // Only one icon shows its highlighted drawable at a time, and sex follows the last tapped
        // icon.
        if (view == maleIcon){
            sex = "2";
            maleIcon.setImageDrawable(getResources().getDrawable(R.drawable.register_male_h));
            femaleIcon.setImageDrawable(getResources().getDrawable(R.drawable.register_female_n));
        }else if (view == femaleIcon){
            sex = "1";
            femaleIcon.setImageDrawable(getResources().getDrawable(R.drawable.register_female_h));
            maleIcon.setImageDrawable(getResources().getDrawable(R.drawable.register_male_n));
        }else if (view == submitButton){
            // Submit first requests location and storage access, and the chosen path runs only
            // from onGranted.
            PermissionUtils.permission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    String loginWay = AppConfig.get("EIGHTH_LOGIN_WAY");
                    if (loginWay.equals("oneKey")){
                        submitOneKeyLogin();
                    }else {
                        // For the phone way, this dialog closes, then sex and age are stored under
                        // EIGHTH_SEX and EIGHTH_AGE before LoginDialog opens on the same activity.
                        dismissDialog();
                        AppConfig.put("EIGHTH_SEX", sex);
                        AppConfig.put("EIGHTH_AGE", age);
                        LoginDialog loginDialog = new LoginDialog();
                        loginDialog.setActivity(activity);
                        loginDialog.show(activity.getFragmentManager(), "");
                    }
                }

                @Override
                public void onDenied() {
                    // If access is not granted, an alert offers to open the app's system settings
                    // page, and its cancel action does nothing.
                    EasyAlertDialogHelper.OnDialogActionListener actionListener = new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    };
                    EasyAlertDialogHelper.createOkCancelDiolag(activity, "提示", "App需要访问位置和存储权限才能正常使用", "去设置", "取消", true, actionListener).show();
                }
            }).request();
        }
    }

    private void submitOneKeyLogin(){
        // This progress dialog stays up until the submit fails, the IM login fails or throws, or
        // the location upload returns.
        DialogMaker.showProgressDialog(activity);
        Map<String, String> params = new ArrayMap<>();
        // This path sends blank phone and code fields along with the picked sex and age.
        params.put("phone", "");
        params.put("code", "");
        params.put("sex", sex);
        params.put("age", age);
        OkGoUtils.doStringPostRequest(activity, params, "/v1/login/submit", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The parsed response supplies the IM account and token, the app token, and the
                // two flags submitLocation uses to choose the next screen.
                final LoginSubmitInfo submitInfo = GsonFactory.fromJson(data, LoginSubmitInfo.class);
                // SEX is saved to SPUtil only after the submit succeeds.
                SPUtil.put(activity, "SEX", sex);
                loginNim(submitInfo);
            }

            @Override
            public void onFail(String error, String code) {
                DialogMaker.dismissProgressDialog();
                MessageUtils.showToast("网络连接失败，请稍后再试！");
            }
        });
    }

    /**
     * Logs in to the IM SDK with the account and token from the submit response, and on success
     * the chain continues into submitLocation.
     */
    public void loginNim(final LoginSubmitInfo submitInfo){
        String account = submitInfo.getYunxinAccid();
        String token = submitInfo.getYunxinToken();
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        handleLoginSuccess(param);
                    }

                    // Records the login with the UI kit and the AV chat kit, and saves the app
                    // token and the IM account and token in UserInfoManager. It then uploads the
                    // location, which also closes the progress dialog and navigates.
                    private void handleLoginSuccess(LoginInfo param){
                        NimUIKit.loginSuccess(submitInfo.getYunxinAccid());
                        AVChatKit.setAccount(submitInfo.getYunxinAccid());
                        UserInfoManager.shareUserInfoManager(activity).setToken(submitInfo.getToken());
                        UserInfoManager.shareUserInfoManager(activity).setNimAccid(submitInfo.getYunxinAccid());
                        UserInfoManager.shareUserInfoManager(activity).setNimAccToken(submitInfo.getYunxinToken());

                        submitLocation(submitInfo);
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        L.v("ccccccccccccc", code + "");
                        MessageUtils.showToast("登录失败，请稍后重试");
                        String accid = "", token = "";
                        if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null){
                            accid = submitInfo.getYunxinAccid();
                            token = submitInfo.getYunxinToken();
                        }
                        Map<String, String> neteaseParams = new ArrayMap<String, String>();
                        neteaseParams.put("yunxinAccid", accid);
                        neteaseParams.put("yunxinToken", token);
                        // fastjson turns the map into a JSON object string holding the yunxinAccid
                        // and yunxinToken keys.
                        String neteaseParam = JSON.toJSONString(neteaseParams);
                        reportError(String.valueOf(code), neteaseParam);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        MessageUtils.showToast("登录失败，请稍后重试");
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * Posts the longitude and latitude from LocationHelper, then moves on to the next screen
     * whatever the server answers.
     */
    private void submitLocation(final LoginSubmitInfo submitInfo){
        Map<String, String> params = new ArrayMap<>();
        String longitude = LocationHelper.getLongitude(activity);
        String lat = LocationHelper.getLatitude(activity);
        params.put("long", longitude);
        params.put("lat", lat);
        OkGoUtils.doStringPostRequest(activity, params, "/v1/user/submitLocationInfo", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                DialogMaker.dismissProgressDialog();
                // The avatar step takes precedence over real-name auth, and MainActivity opens
                // only when neither flag is set. Every branch also finishes SplashActivity, and
                // data is never read, so onFail can pass null.
                if (submitInfo.isNeedSaveAvatar()){
                    ActivityUtils.startActivity(CompleteMatActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }else if (submitInfo.isNeedRealTaAuth()){
                    ActivityUtils.startActivity(CertificationActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }else {
                    ActivityUtils.startActivity(MainActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }
            }

            @Override
            public void onFail(String error, String code) {
                // The user is already logged in, so the next screen opens as on success.
                onSuccess(null);
            }
        });
    }

    /**
     * Uploads a login error under scene "login" without waiting on the result, and both callbacks
     * are empty, so a failed report is dropped.
     */
    public void reportError(String error, String useParams) {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "login");
        params.put("useParamas", useParams);
        params.put("error", error);
        OkGoUtils.doStringPostRequest(activity, params, "/v1/im/sendErrorData", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(String error, String code) {

            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // DialogFragment.show commits a fragment transaction, which throws IllegalStateException
        // once the activity has saved its state. The exception is swallowed here, so the dialog is
        // simply not shown in that case.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    public void dismissDialog() {
        // Skips when the fragment has no activity or the activity is finishing.
        // dismissAllowingStateLoss avoids the state-loss exception that show guards against.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
