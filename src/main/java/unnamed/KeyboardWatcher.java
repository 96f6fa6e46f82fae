/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's visible
 * window area on every global layout pass. attach builds the watcher through the private
 * constructor, which switches the window to resize mode and registers the listener on the content
 * view. detach removes that listener again.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Baseline height that changes only when a jump over 200 pixels is reported; zero means no
     * baseline yet.
     */
    private int previousHeight;
    private View contentView;
    private KeyboardListener listener;
    private KeyboardWatcher(Activity activity, KeyboardListener listener){
        if (activity != null) {
            // Adjust-resize makes the visible frame shrink when the keyboard opens, which is the
            // change onGlobalLayout measures.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.listener = listener;
            contentView = activity.findViewById(android.R.id.content);
            // With a null activity or content view nothing is registered, so the listener is never
            // called.
            if (contentView != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }
    }
    public static KeyboardWatcher attach(Activity activity, KeyboardListener listener){
        return new KeyboardWatcher(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        if (listener != null) {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int currentHeight = r.height();
            // The first layout pass only records the baseline, so it reports nothing.
            if (previousHeight == 0) {
                previousHeight = currentHeight;
            }
            // Example: baseline 1800, keyboard opens to 1000, so value is 800 and the listener
            // gets (true, 800) with baseline 1000. On close, 1800 gives -800 and (false, -800).
            final int value = previousHeight - currentHeight;
            // Changes of 200 pixels or less are ignored and the baseline stays, so small shifts
            // are measured against the old height.
            if (value > 200) {
                listener.onKeyboardChanged(true, value);
                previousHeight = currentHeight;
            } else if (value < -200) {
                listener.onKeyboardChanged(false, value);
                previousHeight = currentHeight;
            }
        }
    }

    public void detach(){
        if (contentView != null) {
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            // Chooses the listener removal call by API level, as the name of that call changed at
            // Jelly Bean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
            }else {
                observer.removeGlobalOnLayoutListener(this);
            }
        }
    }
    public interface KeyboardListener {
        /**
         * when soft keyboard show and hide trigger
         *
         * @param isVisible true is show, otherwise false
         * @param height    keyboard height, when isVisible is true this value is keyboard height,
         *                  otherwise height is negative number
         */
        void onKeyboardChanged(boolean isVisible, int height);
    }
}
