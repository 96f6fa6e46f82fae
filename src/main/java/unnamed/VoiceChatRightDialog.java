/*
 * Tells the user that a voice chat needs a right they lack, and offers a way to get it. The
 * message and a redirect type are read from the fragment arguments. Type 1 points the button at a
 * VIP purchase screen, type 2 at a diamond purchase screen, and any other value makes it a plain
 * confirm. Pressing the button closes this dialog and any recorded ReceiveMatchActivity, then for
 * types 1 and 2 starts the purchase screen that matches the build's app code. A close icon
 * dismisses without redirecting.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.evranor.makefriends.activity.BuyDiamondActivity;
import com.evranor.makefriends.activity.ReceiveMatchActivity;
import com.evranor.makefriends.activity.VIPCenterActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyDiamondActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhBuyVipActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyDiamondActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteBuyVipActivity;
import com.ql.tcma.R;

public class VoiceChatRightDialog extends DialogFragment implements View.OnClickListener {

    private Context context;

    private ImageView dismissView;
    private TextView msgView;
    private TextView sureView;

    /**
     * Read from the voiceChatRightMsg argument; replaces the layout text only when non-empty.
     */
    private String rightMsg;
    /**
     * Read from the voiceChatRightRedirect argument. It sets the button label here and picks the
     * destination again in onClick.
     */
    private String redirectType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            rightMsg = arguments.getString("voiceChatRightMsg");
            redirectType = arguments.getString("voiceChatRightRedirect");
        }

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_voice_chat_msg, null);
        msgView = (TextView) view.findViewById(R.id.tv_show_msg);
        if (!rightMsg.equals("")) {
            msgView.setText(rightMsg);
        }
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(this);

        // The button is labelled by destination: 1 reads open now, 2 reads buy now, and any other
        // value reads confirm.
        if (redirectType.equals("1")) {
            sureView.setText("立即开通");
        } else if (redirectType.equals("2")) {
            sureView.setText("立即购买");
        } else {
            sureView.setText("确定");
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning false leaves back handling to the dialog. Because the dialog is not
        // cancelable, back does not close it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dismissView = (ImageView) view.findViewById(R.id.iv_dismiss);
        // The close icon is forced visible and dismisses without any redirect or finishing
        // ReceiveMatchActivity.
        dismissView.setVisibility(View.VISIBLE);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeDismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Every button press dismisses first and finishes the recorded ReceiveMatchActivity, if
        // one exists, whatever the redirect type.
        safeDismiss();
        if (ReceiveMatchActivity.instance != null) {
            ReceiveMatchActivity.instance.finish();
        }

        if (redirectType.equals("1")) {
            Intent intent = null;
            // Seventh and eighth UI builds share the Seventh screens. A build whose app code
            // equals "10003" gets the White screen, and every other build gets the default VIP
            // center.
            if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode()) || AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                intent = new Intent(context, SeventhBuyVipActivity.class);
            } else {
                if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
                    intent = new Intent(context, WhiteBuyVipActivity.class);
                } else {
                    intent = new Intent(context, VIPCenterActivity.class);
                }
            }
            getActivity().startActivity(intent);
        } else if (redirectType.equals("2")) {
            Intent intent = null;
            if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode()) || AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                intent = new Intent(context, SeventhBuyDiamondActivity.class);
            } else {
                if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
                    intent = new Intent(context, WhiteBuyDiamondActivity.class);
                } else {
                    intent = new Intent(context, BuyDiamondActivity.class);
                }
            }
            getActivity().startActivity(intent);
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
