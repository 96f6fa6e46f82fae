package unnamed;

import android.app.Activity;

/**
 * Asks for the storage permissions when they are not held yet.
 */
public final class StoragePermissionHelper {
    private static final int REQUEST_STORAGE = 26;

    private StoragePermissionHelper() {
    }

    public static void request(Activity activity) {
        if (!PermissionRequests.granted(activity, PermissionRequests.STORAGE)) {
            PermissionRequests.ask(activity, PermissionRequests.STORAGE, REQUEST_STORAGE);
        }
    }
}
