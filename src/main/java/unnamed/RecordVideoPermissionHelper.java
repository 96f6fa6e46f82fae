/*
 * Checks camera and microphone, but not storage, before calling the recorder's
 * requestCameraPermission. When either is missing, it shows the rationale with a callback that
 * asks Android under code 28, or asks directly.
 */
package unnamed;

import com.evranor.makefriends.activity.RecordVideoAtivity;

/**
 * The camera and microphone permissions of the video recorder; once they are held the recorder asks for storage.
 */
public final class RecordVideoPermissionHelper {
    /**
     * Unlike PermissionRequests.VIDEO this leaves out write storage, so the check passes with
     * camera and microphone alone.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_RECORD = 28;

    private RecordVideoPermissionHelper() {
    }

    public static void checkPermissions(RecordVideoAtivity activity) {
        if (PermissionRequests.granted(activity, PERMISSIONS)) {
            activity.requestCameraPermission();
        } else if (PermissionRequests.rationale(activity, PERMISSIONS)) {
            activity.showPermissionRationale(PermissionRequests.asker(activity, PERMISSIONS, REQUEST_RECORD, null));
        } else {
            PermissionRequests.ask(activity, PERMISSIONS, REQUEST_RECORD);
        }
    }

    public static void onRequestPermissionsResult(RecordVideoAtivity activity, int requestCode, int[] grantResults) {
        // An empty or partly denied answer calls nothing further.
        if (requestCode == REQUEST_RECORD && PermissionRequests.granted(grantResults)) {
            activity.requestCameraPermission();
        }
    }
}
