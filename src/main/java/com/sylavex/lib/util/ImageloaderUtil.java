/*
 * Loads images into an ImageView through Glide. load fetches a URL and, if that fails, schedules a
 * second load of a bundled default drawable into the same view; loadCropped requests a 16-pixel
 * version of the URL with no fallback. A null view makes either method do nothing.
 */
package com.sylavex.lib.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ql.tcma.R;

public class ImageloaderUtil {

    public static void load(ImageView imageView, String url) {
        if (imageView != null) {
            try {
                // Any exception thrown while building or starting the request, such as Glide
                // rejecting the view's context, is swallowed, leaving the view as it was.
                Glide.with(
                        imageView.getContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The fallback load is posted to the view's message queue, so it
                                // starts after this failure callback returns rather than inside
                                // it.
                                if (imageView != null) {
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(imageView.getContext()).load(R.drawable.img_icon_default).into(imageView);
                                        }
                                    });
                                }
                                // Returning false lets Glide carry on with its normal failure
                                // handling on the target; the posted default-image load runs
                                // afterwards.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the view
                                // as usual.
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {

            }
        }
    }

    /** The locked look of a photo the viewer may not see in full: a tiny copy scaled up, so it shows blurred. */
    public static void loadCropped(ImageView imageView, String url) {
        if (imageView != null) {
            // overrideOf(16) asks for a 16 by 16 result; unlike load, there is no failure fallback
            // and exceptions are not caught here.
            Glide.with(imageView.getContext()).load(url).apply(RequestOptions.overrideOf(16)).into(imageView);
        }
    }
}
