/*
 * Caches the display height in pixels; getScreenHeight returns 0 until init has run with a
 * context.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size, read once at start-up.
 */
public class ScreenHelper {

    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
