package unnamed;

import android.content.Context;

/**
 * The spinner of the recommendation screen while it loads.
 */
public class RecommendLoadingDialog extends LoadingDialog {

    public RecommendLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
