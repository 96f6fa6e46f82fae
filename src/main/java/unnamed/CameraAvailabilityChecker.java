package unnamed;

import android.hardware.Camera;

/**
 * Tells whether the device has a camera facing the given way.
 */
public final class CameraAvailabilityChecker {

    private CameraAvailabilityChecker() {
    }

    public static boolean isCameraAvailable(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
