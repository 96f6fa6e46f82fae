/*
 * Extracts one frame of a video file as a Bitmap using MediaMetadataRetriever, releasing the
 * retriever on every path.
 */
package com.sylavex.lib.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaUtil {

    /**
     * 获取视频第一帧
     */
    public static Bitmap getVideoFirstFrame(File file) {
        if (file == null) {
            return null;
        }
        // 用于读取视频帧
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // getFrameAtTime() with no time argument leaves the frame choice to the retriever and
            // may return null; a path it cannot open throws out of this method.
            return retriever.getFrameAtTime();
        } finally {
            // release runs even when setDataSource throws; an error from release itself is ignored
            // so it cannot replace the result or the original exception.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
