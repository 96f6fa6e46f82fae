/*
 * Presents a login dialog that cannot be cancelled and signs the user in through a chain of steps.
 * Sending a code starts a 60-second resend countdown. The submit request returns a
 * LoginSubmitInfo, and its IM account and token are used to log in to the NIM AuthService. When
 * that IM login succeeds, the credentials go into UserInfoManager, the device location is posted,
 * and the next screen is chosen from the submit flags before SplashActivity is finished. A
 * progress dialog opened at submit stays up through the whole chain, and whichever step ends the
 * chain dismisses it.
 */
package unnamed;

import com.blankj.utilcode.util.ActivityUtils;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ql.tcma.R;

import java.util.Map;

public class LoginDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through setActivity, not in onAttach. Every network request and the RegisterDialog
     * hand-off use it, so the caller must set it before showing the dialog.
     */
    private Activity activity;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView loginView;

    /**
     * Holds the latest resend countdown so that a failed send or view destruction can cancel it.
     * Each sendCode call replaces it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Captured in onAttach, which runs before onCreateView, and used only to inflate the layout.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_register_login_dialog, null);
        bindViews(view);
        // A ColorDrawable of 0 is fully transparent, so the layout's own background shows instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps cannot close the dialog; the back key is handled by the
        // listener below instead.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed and replaces this dialog with a RegisterDialog.
                // Returning true stops the dialog's default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    safeDismiss();
                    RegisterDialog registerDialog = new RegisterDialog();
                    registerDialog.setActivity(activity);
                    registerDialog.show(getFragmentManager(), "");
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown once the view is gone, so onTick no longer writes to a detached
        // TextView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void bindViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_check_code);

        sendCodeView = (TextView) view.findViewById(R.id.tv_send_check_code);
        sendCodeView.setOnClickListener(this);

        loginView = (TextView) view.findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    /**
     * Both buttons check the phone first: it must not be empty and must have exactly 11
     * characters. Login also requires a 6-character code. For example, a 10-digit phone shows the
     * wrong-number toast and sends no request.
     */
    @Override
    public void onClick(View v) {
        if (v == sendCodeView) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())){
                MessageUtils.showToast("请输入手机号");
                return;
            }
            if (phoneEdit.getText().length()!=11){
                MessageUtils.showToast("请输入正确的手机号");
                return;
            }
            sendCode();
        } else if (v == loginView) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())){
                MessageUtils.showToast("请输入手机号");
                return;
            }
            if (phoneEdit.getText().length()!=11){
                MessageUtils.showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(codeEdit.getText().toString())){
                MessageUtils.showToast("请输入验证码");
                return;
            }
            if (codeEdit.getText().length()!=6){
                MessageUtils.showToast("请输入正确的验证码");
                return;
            }
            login2();
        }
    }

    /**
     * The button is locked and the countdown started before the request returns, so repeated taps
     * cannot send twice. On failure the lock and label are restored at once instead of after 60
     * seconds.
     */
    private void sendCode() {
        sendCodeView.setEnabled(false);
        sendCodeView.setClickable(false);
        startCountDown();
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneEdit.getText().toString());
        OkGoUtils.doStringPostRequest(activity, params, "/v1/login/sendPhoneCode", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                MessageUtils.showToast("验证码已发送");
            }

            @Override
            public void onFail(String errorCode, String msg) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                sendCodeView.setClickable(true);
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取");
                MessageUtils.showToast(TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试！" : msg);
            }
        });
    }

    private void startCountDown() {
        // Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left, so 42500
        // ms remaining displays 42 by integer division.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Once the full minute has elapsed, the button is enabled again and its original
                // label restored.
                sendCodeView.setClickable(true);
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取");
            }
        }.start();
    }

    /**
     * The progress dialog shown here is not closed on success. It stays up through loginNim and
     * navigateAfterLogin, which dismiss it. Sex and age come from AppConfig, not from user input.
     */
    private void login2() {
        DialogMaker.showProgressDialog(activity);
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneEdit.getText().toString());
        params.put("code", codeEdit.getText().toString());
        params.put("sex", AppConfig.getConfig("EIGHTH_SEX"));
        params.put("age", AppConfig.getConfig("EIGHTH_AGE"));
        OkGoUtils.doStringPostRequest(activity, params, "/v1/login/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                LoginSubmitInfo loginSubmitInfo = GsonFactory.fromJson(responseString, LoginSubmitInfo.class);
                // Stores the configured sex under SEX in shared preferences before the IM login
                // starts.
                SPUtil.put(activity, "SEX",AppConfig.getConfig("EIGHTH_SEX"));

                loginNim(loginSubmitInfo);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                DialogMaker.dismissProgressDialog();
                MessageUtils.showToast(TextUtils.isEmpty(msg) ? "网络连接失败，请稍后再试！" : msg);
            }
        });
    }

    /**
     * Builds LoginInfo from the IM account and token in the submit response. The SDK reports the
     * outcome asynchronously to the callback below.
     */
    public void loginNim(final LoginSubmitInfo submitInfo) {
        final LoginInfo loginInfo = new LoginInfo(submitInfo.getYunxinAccid(), submitInfo.getYunxinToken());
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                handleLoginSuccess(loginInfo);
            }

            // Registers the account with the UI and AV call kits, then saves the phone, API token
            // and IM credentials in UserInfoManager before navigating. The phone is read again
            // from the edit field at this point.
            public void handleLoginSuccess(LoginInfo param) {
                NimUIKit.loginSuccess(submitInfo.getYunxinAccid());
                AVChatKit.setAccount(submitInfo.getYunxinAccid());
                UserInfoManager.shareUserInfoManager(activity).setPhone(phoneEdit.getText().toString());
                UserInfoManager.shareUserInfoManager(activity).setToken(submitInfo.getToken());
                UserInfoManager.shareUserInfoManager(activity).setNimAccid(submitInfo.getYunxinAccid());
                UserInfoManager.shareUserInfoManager(activity).setNimAccToken(submitInfo.getYunxinToken());
                navigateAfterLogin(submitInfo);
            }

            @Override
            public void onFailed(int code) {
                L.v("ccccccccccccc", "" + code);
                DialogMaker.dismissProgressDialog();
                MessageUtils.showToast("登录失败，请稍后重试");
                // Both credentials are sent only when neither is null; otherwise both are reported
                // as empty strings, so the report map holds no null values.
                String yunxinAccid = "";
                String yunxinToken = "";
                if (submitInfo.getYunxinAccid() != null && submitInfo.getYunxinToken() != null) {
                    yunxinAccid = submitInfo.getYunxinAccid();
                    yunxinToken = submitInfo.getYunxinToken();
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("yunxinAccid", yunxinAccid);
                params.put("yunxinToken", yunxinToken);
                // The credential pair is serialized to a JSON string and reported along with the
                // numeric failure code.
                String paramsStr = JSON.toJSONString(params);
                reportError(String.valueOf(code), paramsStr);
            }

            @Override
            public void onException(Throwable throwable) {
                DialogMaker.dismissProgressDialog();
                MessageUtils.showToast("登录失败，请稍后重试");
                // Exceptions are reported as the throwable's string form with empty parameters.
                reportError(String.valueOf(throwable), "");
            }
        };
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /**
     * Posts longitude and latitude, then picks the next screen whether or not that post succeeds,
     * because onFail forwards to onSuccess.
     */
    private void navigateAfterLogin(final LoginSubmitInfo submitInfo) {
        Map<String, String> params = new ArrayMap<>();
        params.put("long", LocationHelper.getLongitude(activity));
        params.put("lat", LocationHelper.getLatitude(activity));
        OkGoUtils.doStringPostRequest(activity, params, "/v1/user/submitLocationInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                DialogMaker.dismissProgressDialog();
                // Order matters here: a missing avatar takes priority over the real-name check, so
                // if both flags are true CompleteMatActivity opens. Each branch starts its screen
                // and then finishes SplashActivity.
                if (submitInfo.isNeedSaveAvatar()) {
                    ActivityUtils.startActivity(CompleteMatActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                } else if (submitInfo.isNeedRealTaAuth()) {
                    ActivityUtils.startActivity(CertificationActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                } else {
                    ActivityUtils.startActivity(MainActivity.class);
                    ActivityUtils.finishActivity(SplashActivity.class);
                }
            }

            @Override
            public void onFail(String msg, String errorCode) {
                onSuccess(null);
            }
        });
    }

    /**
     * Sends an error report for the login scene. Both callbacks are empty, so the outcome is
     * ignored: nothing is retried or shown to the user.
     */
    public void reportError(String error, String useParams) {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "login");
        params.put("useParamas", useParams);
        params.put("error", error);
        OkGoUtils.doStringPostRequest(activity, params, "/v1/im/sendErrorData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFail(String msg, String error) {

            }
        });
    }

    /**
     * ---------------------防 错 处 理-------------------- * 在Fragmeng关闭Activity时候使用show或者dismiss会抛异常
     * java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // If show is attempted after the host has saved its state, the exception is swallowed and
        // the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Does nothing when the dialog is detached or the host is finishing. Otherwise it dismisses
     * with state loss allowed, so the call also works after onSaveInstanceState.
     */
    public void safeDismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
