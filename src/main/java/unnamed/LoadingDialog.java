/*
 * A dialog that shows only a spinning ProgressBar over a transparent window.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        // A transparent background, so the spinner shows without a dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
