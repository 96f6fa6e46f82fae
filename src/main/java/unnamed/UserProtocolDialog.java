/*
 * Shows a terms-and-privacy consent dialog that back presses and outside taps cannot close, so the
 * user must choose an action. The two text links open WebViewActivity through the host
 * BaseActivity, passing a title and a page address. Agree dismisses the dialog and disagree exits
 * the whole app. The host comes from onAttach when it is a BaseActivity, or otherwise from
 * setActivity.
 */
package unnamed;

import com.blankj.utilcode.util.AppUtils;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

public class UserProtocolDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    /**
     * Stays null if the host is not a BaseActivity and setActivity was never called. Both link
     * clicks depend on it.
     */
    private BaseActivity activity;

    private TextView protocolView;
    private TextView policyView;
    private TextView agreeView;
    private TextView disagreeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_user_protocol, null);
        protocolView = (TextView) view.findViewById(R.id.tv_user_protocol);
        protocolView.setOnClickListener(this);

        policyView = (TextView) view.findViewById(R.id.tv_user_policy);
        policyView.setOnClickListener(this);

        agreeView = (TextView) view.findViewById(R.id.tv_agree);
        agreeView.setOnClickListener(this);

        disagreeView = (TextView) view.findViewById(R.id.tv_disagree);
        disagreeView.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is swallowed entirely, so no key can dismiss the dialog; all other
                // keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        // Only a BaseActivity host is kept, since startActivityWithUrl is called on it. When the
        // host qualifies, this replaces any value passed earlier to setActivity.
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
        super.onAttach(activity);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == protocolView) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "用户协议");
            activity.startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/userAgreement", bundle);
        } else if (v == policyView) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "隐私权政策");
            activity.startActivityWithUrl(WebViewActivity.class, "https://api.app.example/h5/privacyAgreement", bundle);
        } else if (v == agreeView) {
            // Agreeing only closes the dialog; nothing here records the consent.
            safeDismiss();
        } else if (v == disagreeView) {
            // Declining ends the app through AppUtils.exitApp instead of returning to the host.
            AppUtils.exitApp();
        }
    }

    /**
     * ---------------------防 错 处 理-------------------- * 在Fragmeng关闭Activity时候使用show或者dismiss会抛异常
     * java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // If show is attempted after the host has saved its state, it is silently dropped.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Dismisses with state loss allowed, but only while a host exists and is not finishing.
     */
    public void safeDismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
