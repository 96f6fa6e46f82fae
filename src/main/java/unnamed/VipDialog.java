/*
 * Builds a message dialog that offers VIP, with the given text or a default string, a buy button
 * and a close icon. onClick handles both: it always dismisses, and for the buy button it starts an
 * activity whose action string is chosen from the build's app code.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.ql.tcma.R;

/**
 * Tells a user without VIP what VIP unlocks; its button opens the VIP purchase screen of the app's UI set.
 */
public class VipDialog extends Dialog implements View.OnClickListener {

    public VipDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        setContentView(R.layout.dialog_fragment_message);
        // Null or empty msg falls back to R.string.vip_dialog_msg.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findViewById(R.id.tv_show_msg)).setText(msg);
        } else {
            ((TextView) findViewById(R.id.tv_show_msg)).setText(R.string.vip_dialog_msg);
        }
        TextView sureView = (TextView) findViewById(R.id.tv_sure);
        sureView.setText("立即开通");
        sureView.setOnClickListener(this);
        findViewById(R.id.iv_dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The close icon only dismisses; the buy button also navigates.
        if (v.getId() == R.id.tv_sure) {
            String appCode = AppBuildConfig.getBuildConfigAppCode();
            String page;
            if (AppCodeConstant.isBelongSeventhUI(appCode) || AppCodeConstant.isBelongEighthUI(appCode)) {
                page = ".SeventhBuyVipActivity";
            } else if (AppCodeConstant.SHENG_QU.equals(appCode)) {
                page = ".WhiteBuyVipActivity";
            } else {
                page = ".VIPCenterActivity";
            }
            // The action is the package name plus the chosen suffix, e.g. the package followed by
            // .VIPCenterActivity, so the target must declare that action.
            getContext().startActivity(new Intent(getContext().getPackageName() + page));
        }
    }
}
