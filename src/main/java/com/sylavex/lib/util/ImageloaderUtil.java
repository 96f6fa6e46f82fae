package com.sylavex.lib.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import unnamed.DataSource;
import unnamed.ImageLoader;
import unnamed.LoadException;
import unnamed.R;
import unnamed.RequestListener;
import unnamed.Target;

public class ImageloaderUtil {

    public static void load(ImageView imageView, String url) {
        if (imageView != null) {
            try {
                ImageLoader.with(
                        imageView.getContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable LoadException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (imageView != null) {
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.with(imageView.getContext()).load(R.drawable.img_icon_default).into(imageView);
                                        }
                                    });
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {

            }
        }
    }

}
