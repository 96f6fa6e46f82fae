/*
 * Builds a default-themed LoadingDialog; the caller shows and dismisses it.
 */
package unnamed;

import android.content.Context;

public class LoadingDialogFactory {

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
