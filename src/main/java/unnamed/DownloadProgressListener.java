/*
 * Callbacks for a download: the total size at start, the sizes as it runs, then the saved file.
 */
package unnamed;

import java.io.File;

/** 文件下载进度回调 */
public interface DownloadProgressListener {
    void onStart(int fileSize);

    void onProgress(int fileSize, int downLoadedSize);

    void onComplete(File saveTo, int fileSize, int downLoadedSize);
}
