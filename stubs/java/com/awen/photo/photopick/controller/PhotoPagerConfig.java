// Stand-in for awen PhotoPick's PhotoPagerConfig (com.awen.photo.photopick.controller): build() opens the photo pager
// on the given image URLs. Saving and the pull-down close animation are not offered.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import java.util.ArrayList;
import java.util.List;

public final class PhotoPagerConfig {
    public static final class Builder {
        private final Activity activity;
        private ArrayList<String> bigImageUrls = new ArrayList<>();
        private ArrayList<String> smallImageUrls;
        private int position;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBigImageUrls(List<String> urls) {
            bigImageUrls = new ArrayList<>(urls);
            return this;
        }

        public Builder setSmallImageUrls(List<String> urls) {
            smallImageUrls = new ArrayList<>(urls);
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * This and setOpenDownAnimate ignore their flag, while the library's builder uses them to
         * offer saving the image and the pull-down close animation.
         */
        public Builder setSavaImage(boolean save) {
            return this;
        }

        public Builder setOpenDownAnimate(boolean open) {
            return this;
        }

        public void build() {
            activity.startActivity(new Intent(activity, PhotoPagerActivity.class)
                    .putStringArrayListExtra(PhotoPagerActivity.BIG, bigImageUrls)
                    .putStringArrayListExtra(PhotoPagerActivity.SMALL, smallImageUrls)
                    .putExtra(PhotoPagerActivity.POSITION, position));
        }
    }
}
