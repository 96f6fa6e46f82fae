/*
 * Opens the album's picture selector only when the camera permission is held. When Android advises
 * a rationale, the activity explains first; otherwise the permission is requested directly. The
 * result comes back through onPermissionsResult.
 */
package unnamed;

import com.evranor.makefriends.activity.MyAlbumActivity;

/**
 * The camera and storage permissions of the album's picker, which can also take a photo.
 */
public final class ImagePickHelper {
    /**
     * onPermissionsResult acts only on this code, so it must differ from the other request codes
     * the activity uses.
     */
    private static final int REQUEST_PICK = 29;

    private ImagePickHelper() {
    }

    public static void showPickerDialog(MyAlbumActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.CAMERA)) {
            activity.openPictureSelector();
        } else if (PermissionRequests.rationale(activity, PermissionRequests.CAMERA)) {
            activity.requestCameraPermission(PermissionRequests.asker(activity, PermissionRequests.CAMERA, REQUEST_PICK, null));
        } else {
            PermissionRequests.ask(activity, PermissionRequests.CAMERA, REQUEST_PICK);
        }
    }

    public static void onPermissionsResult(MyAlbumActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PICK && PermissionRequests.granted(grantResults)) {
            activity.openPictureSelector();
        }
    }
}
