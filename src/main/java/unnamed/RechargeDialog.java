package unnamed;

import android.content.Context;

/**
 * The VIP offer under the name this screen gives it.
 */
public class RechargeDialog extends VipDialog {

    public RechargeDialog(Context context, int themeResId, String msg) {
        super(context, themeResId, msg);
    }
}
