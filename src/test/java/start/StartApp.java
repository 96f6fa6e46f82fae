package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.evranor.makefriends.MyApplication;
import com.sylavex.lib.util.DomainNameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (README "Start"): runs the app as Android would, with Robolectric as the host. Robolectric creates
 * the manifest's application (MyApplication); this starts the backend stand-in, points the app at it, launches the
 * manifest's launcher activity and follows each activity the app starts, printing its name and visible texts. The
 * host also answers permission requests (the user allows them) and taps, as a user would, the texts listed in
 * -Dstart.taps (default: agree to the terms, then one-key registration). Not a test: its name is outside surefire's
 * includes, so it runs only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartApp {
    private final Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("start.taps", "同意,一键注册").split(",")));
    private String lastScreen = "";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The device's location, as a phone's GPS would have it: by Hangzhou's 万象城.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2603);
        here.setLongitude(120.2105);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        BackendServer server = new BackendServer().start();
        DomainNameManager.setDomainName(server.baseUrl());
        System.out.println("backend stand-in: " + server.baseUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            List<ActivityController<? extends Activity>> running = new ArrayList<>();
            running.add(launch(launcher.setClassName(app, found.get(0).activityInfo.name)));
            long quiet = System.currentTimeMillis();
            while (System.currentTimeMillis() - quiet < 8000) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                for (int i = 0; next == null && i < running.size(); i++) {
                    next = shadowOf(running.get(i).get()).getNextStartedActivity();
                }
                for (ActivityController<? extends Activity> finished : new ArrayList<>(running)) {
                    if (finished.get().isFinishing()) {
                        // Android ends a finished activity: the host drives its lifecycle to the end.
                        System.out.println("== finish " + finished.get().getClass().getName());
                        finished.pause().stop().destroy();
                        running.remove(finished);
                    }
                }
                if (next != null && next.getComponent() != null) {
                    running.add(launch(next));
                    quiet = System.currentTimeMillis();
                    continue;
                }
                if (running.isEmpty()) {
                    break;
                }
                printScreen(running.get(running.size() - 1).get());
                if (tapNext()) {
                    quiet = System.currentTimeMillis();
                } else {
                    Thread.sleep(50);
                }
            }
        } finally {
            server.stop();
        }
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        if (activity instanceof PermissionUtils.PermissionActivity) {
            // Android's permission dialog: the user allows what the app asks for.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(activity.getApplication()).grantPermissions(asked);
            int[] results = new int[asked.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("permissions allowed: " + String.join(", ", asked));
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        }
        lastScreen = "";
        return controller;
    }

    /** Prints the texts shown in every window (the activity and its dialogs), when they have changed. */
    private void printScreen(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        String screen = String.join(" | ", texts);
        if (!screen.equals(lastScreen)) {
            System.out.println(activity.getClass().getSimpleName() + ": " + screen);
            lastScreen = screen;
        }
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            roots.add(windows.getRootView(name));
        }
        return roots;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the first of the remaining texts that is on screen; the ones before it are passed over. */
    private boolean tapNext() {
        List<String> remaining = new ArrayList<>(taps);
        for (int i = 0; i < remaining.size(); i++) {
            if (tap(remaining.get(i))) {
                System.out.println("tap: " + remaining.get(i));
                for (int j = 0; j <= i; j++) {
                    taps.pop();
                }
                return true;
            }
        }
        return false;
    }

    private static boolean tap(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            if (view != null) {
                return view.performClick();
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
