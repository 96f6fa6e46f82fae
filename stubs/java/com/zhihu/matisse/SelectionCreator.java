// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse): the picker's settings, then forResult. Style, counter,
// orientation and thumbnail settings have no place in the system picker and keep nothing.
package com.zhihu.matisse;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {
    private final PictureSelector selector;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(PictureSelector selector, Set<MimeType> mimeTypes) {
        this.selector = selector;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    /** Opens the picker; the picked files come back to onActivityResult(requestCode) of the activity. */
    public void forResult(int requestCode) {
        int kind = mimeTypes.equals(MimeType.ofVideo()) ? PictureMimeType.ofVideo() : PictureMimeType.ofAll();
        selector.openGallery(kind).maxSelectNum(maxSelectable).forResult(requestCode);
    }
}
