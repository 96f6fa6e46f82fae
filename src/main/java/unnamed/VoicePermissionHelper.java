/*
 * Gets microphone and write-storage permission for the voice recorder with no rationale step, then
 * calls onRecordCleanup. A refusal under code 27 shows the activity's permission tip.
 */
package unnamed;

import com.evranor.makefriends.activity.EditPrivateVocieActivity;

/**
 * The microphone and storage permissions of the voice recorder.
 */
public final class VoicePermissionHelper {
    private static final int REQUEST_VOICE = 27;

    private VoicePermissionHelper() {
    }

    public static void checkPermissions(EditPrivateVocieActivity activity) {
        if (PermissionRequests.granted(activity, PermissionRequests.VOICE)) {
            activity.onRecordCleanup();
        } else {
            PermissionRequests.ask(activity, PermissionRequests.VOICE, REQUEST_VOICE);
        }
    }

    public static void onRequestPermissionsResult(EditPrivateVocieActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_VOICE) {
            return;
        }
        // An empty result array counts as refused and shows the tip too; other request codes were
        // ignored above.
        if (PermissionRequests.granted(grantResults)) {
            activity.onRecordCleanup();
        } else {
            activity.showPermissionTip();
        }
    }
}
