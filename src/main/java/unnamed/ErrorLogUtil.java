package unnamed;

import android.util.Log;

/**
 * Records an error in the log.
 */
public class ErrorLogUtil {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
