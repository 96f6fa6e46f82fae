// Stand-in for AndroidUtilCode's ActivityUtils (com.blankj.utilcode.util): starts and finishes the app's activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

public final class ActivityUtils {
    /** Starts clz from the top activity (from the application in a new task when none is alive). */
    public static void startActivity(Class<? extends Activity> clz) {
        Context context = Utils.topActivity();
        Intent intent = new Intent(context == null ? Utils.getApp() : context, clz);
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        Utils.getApp();
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivities() {
        Utils.getApp();
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            activity.finish();
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }
}
