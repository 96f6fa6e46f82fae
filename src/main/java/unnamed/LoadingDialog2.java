package unnamed;

import android.app.Activity;

/**
 * The loading dialog of the upload screens, in the theme they give.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Activity activity, int theme) {
        super(activity, theme);
    }
}
