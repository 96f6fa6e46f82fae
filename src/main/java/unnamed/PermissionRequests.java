package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * What the permission helpers share: whether permissions are held, asking Android for them, reading its answer.
 */
final class PermissionRequests {
    static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] VOICE = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionRequests() {
    }

    static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static boolean granted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /** Android wants the reason told first (the user said no before, without "don't ask again"). */
    static boolean rationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static void ask(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Asks Android when the user goes on from the rationale; runs denied (when given) when he leaves it. */
    static PermissionCallback asker(final Activity activity, final String[] permissions, final int requestCode,
                                    final Runnable denied) {
        return new PermissionCallback() {
            @Override
            public void proceed() {
                ask(activity, permissions, requestCode);
            }

            @Override
            public void cancel() {
                if (denied != null) {
                    denied.run();
                }
            }
        };
    }
}
