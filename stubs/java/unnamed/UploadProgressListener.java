// Stand-in for the Upyun form uploader's progress listener: bytes sent so far of all.
package unnamed;

public interface UploadProgressListener {
    void onProgress(long current, long total);
}
