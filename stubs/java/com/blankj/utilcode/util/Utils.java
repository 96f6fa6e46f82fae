// Stand-in for AndroidUtilCode's Utils (com.blankj.utilcode.util): the application, its live activities and the
// app-status listeners, kept through activity lifecycle callbacks (registered by UtilsInitProvider at start).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class Utils {
    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    static final Map<Object, OnAppStatusChangedListener> LISTENERS = new HashMap<>();
    private static Application app;
    private static int started;

    public static void init(Application application) {
        if (application == null || application == app) {
            return;
        }
        app = application;
        ACTIVITIES.clear();
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.addFirst(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (OnAppStatusChangedListener listener : new ArrayList<>(LISTENERS.values())) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.addFirst(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The library does not count a stop caused by a configuration change. Here,
                // rotating the only started activity fires onBackground and then onForeground.
                if (started > 0 && --started == 0) {
                    for (OnAppStatusChangedListener listener : new ArrayList<>(LISTENERS.values())) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    /** The running application; a new one (as a test host makes) replaces the one kept. */
    public static Application getApp() {
        try {
            init((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** The activity last resumed (or created) that is still alive, else null. */
    static Activity topActivity() {
        getApp();
        for (Activity activity : ACTIVITIES) {
            if (ActivityUtils.isActivityAlive(activity)) {
                return activity;
            }
        }
        return null;
    }
}
