/*
 * Decides how the avatar picker gets camera and write-storage permission. If both are held it
 * picks at once; if Android wants a rationale it shows one whose callback asks on proceed and does
 * nothing on leave; otherwise it asks directly.
 */
package unnamed;

import com.evranor.makefriends.activity.CompleteMatActivity;

/**
 * The camera and storage permissions of the avatar picker.
 */
public final class PermissionHelper3 {
    private static final int REQUEST_AVATAR = 24;

    private PermissionHelper3() {
    }

    public static void pickAvatarWithPermissionCheck(CompleteMatActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.CAMERA)) {
            activity.pickAvatar();
        } else if (PermissionRequests.rationale(activity, PermissionRequests.CAMERA)) {
            activity.showCameraRationale(PermissionRequests.asker(activity, PermissionRequests.CAMERA, REQUEST_AVATAR, null));
        } else {
            PermissionRequests.ask(activity, PermissionRequests.CAMERA, REQUEST_AVATAR);
        }
    }

    public static void onRequestPermissionsResult(CompleteMatActivity activity, int requestCode, int[] grantResults) {
        // Only request code 24 with every result granted picks the avatar, and an empty result
        // array picks nothing.
        if (requestCode == REQUEST_AVATAR && PermissionRequests.granted(grantResults)) {
            activity.pickAvatar();
        }
    }
}
