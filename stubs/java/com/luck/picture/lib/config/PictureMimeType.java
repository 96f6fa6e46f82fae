// Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config): the kinds of media the picker offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** Kind of a mime type such as "video/mp4": ofImage(), ofVideo() or ofAudio(). */
    public static int getMimeType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return ofVideo();
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }

    /** The picker intent's type for a kind. */
    public static String intentType(int mimeType) {
        return mimeType == ofImage() ? "image/*" : mimeType == ofVideo() ? "video/*" : mimeType == ofAudio() ? "audio/*" : "*/*";
    }
}
