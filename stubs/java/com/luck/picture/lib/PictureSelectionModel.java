// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the picker's settings, then
// forResult. The system picker has no crop, compress or style settings: those setters keep nothing.
package com.luck.picture.lib;

import android.content.Intent;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = 2;
    private boolean takePhoto;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 picks one file, 2 several (up to maxSelectNum). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** Offers the camera beside the document picker. */
    public PictureSelectionModel enableTakePhoto(boolean enable) {
        takePhoto = enable;
        return this;
    }

    public PictureSelectionModel useBuiltInCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCameraButton(boolean show) {
        return this;
    }

    /**
     * The theme is ignored, while the library styles its picker screens with it.
     */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel videoMaxSeconds(int seconds) {
        return this;
    }

    public PictureSelectionModel videoMinSeconds(int seconds) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel fullScreen(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableAnimation(boolean enable) {
        return this;
    }

    /**
     * enableCrop and the crop setters below it ignore their arguments, while the library crops
     * each picked image as they set.
     */
    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    /**
     * The flag is ignored, while the library compresses the picked images before returning them.
     */
    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    /** Opens the picker; the picked files come back to onActivityResult(requestCode) of the caller. */
    public void forResult(int requestCode) {
        selector.startForResult(new Intent(selector.getActivity(), PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.MIME, mimeType)
                .putExtra(PictureSelectorActivity.MAX, selectionMode == 1 ? 1 : maxSelectNum)
                .putExtra(PictureSelectorActivity.CAMERA, takePhoto), requestCode);
    }
}
