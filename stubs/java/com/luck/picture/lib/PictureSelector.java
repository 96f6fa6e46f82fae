// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): opens the picker and the previews, and reads
// the picked files back from the result intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelector themeStyle(int themeStyle) {
        return this;
    }

    /** Shows the given pictures in the photo pager, starting at position. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        new PhotoPagerConfig.Builder(activity).setBigImageUrls(paths).setPosition(position).build();
    }

    /** Plays the video file at path. */
    public void externalPictureVideo(String path) {
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class).putExtra(PictureSelectorActivity.VIDEO, path));
    }

    /** Plays the audio file or URL at path. */
    public void externalPictureAudio(String path) {
        externalPictureVideo(path);
    }

    /** The files the picker returned in data; empty when it returned none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(PictureSelectorActivity.RESULT);
        return list == null ? new ArrayList<LocalMedia>() : (List<LocalMedia>) list;
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    Activity getActivity() {
        return activity;
    }
}
