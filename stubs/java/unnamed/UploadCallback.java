// Stand-in for the Upyun form uploader's completion listener: success, and the stored path (or the failure message).
package unnamed;

public interface UploadCallback {
    void onComplete(boolean isSuccess, String result);
}
