package unnamed;

import android.content.Context;

/**
 * The VIP offer under the name this screen gives it.
 */
public class TipDialog extends VipDialog {

    public TipDialog(Context context, int themeResId, String msg) {
        super(context, themeResId, msg);
    }
}
