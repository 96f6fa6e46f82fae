package unnamed;

import com.evranor.makefriends.activity.EditVideoActivity;

/**
 * The storage permission of the video picker.
 */
public final class PermissionHelper2 {
    private static final int REQUEST_VIDEO = 23;

    private PermissionHelper2() {
    }

    /** Opens the video picker, asking for storage first when it is not held. */
    public static void openVideoPickerWithPermissionCheck(EditVideoActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.STORAGE)) {
            activity.openVideoPicker();
        } else {
            PermissionRequests.ask(activity, PermissionRequests.STORAGE, REQUEST_VIDEO);
        }
    }

    /** Android's answer. */
    public static void onRequestPermissionsResult(EditVideoActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        if (PermissionRequests.granted(grantResults)) {
            activity.openVideoPicker();
        } else {
            activity.showPermissionDenied();
        }
    }
}
