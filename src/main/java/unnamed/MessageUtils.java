/*
 * Shows short toasts with the application context from any thread; calls off the main thread are
 * posted to it. The four named variants all show the same plain toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

/**
 * Toasts through the Application, from any thread.
 */
public class MessageUtils {

    /**
     * Bound to the main looper when the class loads, so its posts run on the UI thread whichever
     * thread touched the class first.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        // On the main thread the toast shows at once. Elsewhere it is queued and appears after the
        // main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationHolder.instance, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationHolder.instance, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showError(String text) {
        showToast(text);
    }

    public static void showSuccess(String text) {
        showToast(text);
    }
}
