// Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): one picked file as the callers read it.
package com.luck.picture.lib.entity;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String pictureType;
    private long duration;
    private int width;
    private int height;

    public LocalMedia() {
    }

    public LocalMedia(String path, String pictureType, long duration, int width, int height) {
        this.path = path;
        this.pictureType = pictureType;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The picker crops and compresses nothing: both paths are the picked file. */
    public String getCutPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    /** Mime type, e.g. "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }

    /** Kind of the file: PictureMimeType.ofImage(), ofVideo() or ofAudio(). */
    public int getMimeType() {
        return PictureMimeType.getMimeType(pictureType);
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
