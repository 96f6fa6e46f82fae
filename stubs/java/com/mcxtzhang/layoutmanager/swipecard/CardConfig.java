// Stand-in for the swipe-card layout manager's CardConfig: how many cards show under the top one
// and how far each lower card is shifted down (set from the screen density by initConfig).
package com.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;

public class CardConfig {
    public static int MAX_SHOW_COUNT = 3;
    public static float SCALE_GAP = 0.05f;
    public static int TRANS_Y_GAP;

    public static void initConfig(Context context) {
        TRANS_Y_GAP = (int) (15 * context.getResources().getDisplayMetrics().density);
    }
}
