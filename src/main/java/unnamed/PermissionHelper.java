/*
 * Runs the same three-way check for two screens. If the permission is held, the screen acts at
 * once. If Android advises a rationale, the screen explains first; otherwise the permission is
 * requested directly. Each request has its own code, so results passed back through
 * onRequestPermissionsResult or handlePermissionResult match the action that asked. The web
 * gallery path skips the rationale step. A refused web request either reports denial or, when
 * Android will no longer show a rationale, opens the screen's settings prompt.
 */
package unnamed;

import com.evranor.makefriends.activity.EditPhotoActivity;
import com.evranor.makefriends.activity.WebViewActivity;

/**
 * Camera and gallery permissions of the photo editor and the web page's file chooser.
 */
public final class PermissionHelper {
    /**
     * Codes 20 to 22 keep the three requests apart; each result handler ignores codes other than
     * its own.
     */
    private static final int REQUEST_PHOTO = 20;
    private static final int REQUEST_CAMERA = 21;
    private static final int REQUEST_GALLERY = 22;

    private PermissionHelper() {
    }

    public static void checkPermissions(EditPhotoActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.CAMERA)) {
            activity.onPermissionGranted();
        } else if (PermissionRequests.rationale(activity, PermissionRequests.CAMERA)) {
            // The third asker argument is null here, while the web camera path passes a runnable
            // that reports denial.
            activity.showPermissionRationale(PermissionRequests.asker(activity, PermissionRequests.CAMERA, REQUEST_PHOTO, null));
        } else {
            PermissionRequests.ask(activity, PermissionRequests.CAMERA, REQUEST_PHOTO);
        }
    }

    public static void onRequestPermissionsResult(EditPhotoActivity activity, int requestCode, int[] grantResults) {
        // A refusal of the editor's request does nothing here.
        if (requestCode == REQUEST_PHOTO && PermissionRequests.granted(grantResults)) {
            activity.onPermissionGranted();
        }
    }

    public static void requestCameraPermission(final WebViewActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.CAMERA)) {
            activity.onCameraPermissionGranted();
        } else if (PermissionRequests.rationale(activity, PermissionRequests.CAMERA)) {
            activity.showCameraPermissionRationale(PermissionRequests.asker(activity, PermissionRequests.CAMERA, REQUEST_CAMERA,
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.onPermissionDenied();
                        }
                    }));
        } else {
            PermissionRequests.ask(activity, PermissionRequests.CAMERA, REQUEST_CAMERA);
        }
    }

    /**
     * No rationale step: storage is requested directly whenever it is missing.
     */
    public static void requestGalleryPermission(WebViewActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.STORAGE)) {
            activity.onGalleryPermissionGranted();
        } else {
            PermissionRequests.ask(activity, PermissionRequests.STORAGE, REQUEST_GALLERY);
        }
    }

    public static void handlePermissionResult(WebViewActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // The permission set is chosen by the same code, so the rationale check below asks about
        // the permission that was just refused.
        String[] permissions = requestCode == REQUEST_CAMERA ? PermissionRequests.CAMERA : PermissionRequests.STORAGE;
        if (PermissionRequests.granted(grantResults)) {
            if (requestCode == REQUEST_CAMERA) {
                activity.onCameraPermissionGranted();
            } else {
                activity.onGalleryPermissionGranted();
            }
        } else if (PermissionRequests.rationale(activity, permissions)) {
            activity.onPermissionDenied();
        } else {
            activity.showPermissionSettingsDialog();
        }
    }
}
