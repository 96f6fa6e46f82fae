/*
 * The certification screen's recording is routed through the video permission set. If every
 * permission is already granted, recording opens at once. If the rationale check is true, the
 * activity gets an asker built with the same request code to show first; otherwise the permissions
 * are requested directly. A granted result for that request code opens recording.
 */
package unnamed;

import com.evranor.makefriends.activity.CertificationActivity;

/**
 * The camera, microphone and storage permissions of the certification video.
 */
public final class CameraPermissionHelper {
    private static final int REQUEST_RECORD = 25;

    private CameraPermissionHelper() {
    }

    public static void request(CertificationActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.VIDEO)) {
            activity.openRecordVideo();
        } else if (PermissionRequests.rationale(activity, PermissionRequests.VIDEO)) {
            activity.requestCameraPermission(PermissionRequests.asker(activity, PermissionRequests.VIDEO, REQUEST_RECORD, null));
        } else {
            PermissionRequests.ask(activity, PermissionRequests.VIDEO, REQUEST_RECORD);
        }
    }

    public static void onRequestPermissionsResult(CertificationActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_RECORD && PermissionRequests.granted(grantResults)) {
            activity.openRecordVideo();
        }
    }
}
