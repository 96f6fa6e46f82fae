// Stand-in for NineGridImageView's NineGridImageViewAdapter: makes each cell's ImageView, loads the
// item's image into it and is told which image was tapped.
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void onItemImageClick(Context context, int index, List<T> list) {
    }

    void display(Context context, ImageView imageView, T t) {
        onDisplayImage(context, imageView, t);
    }

    ImageView create(Context context) {
        return generateImageView(context);
    }

    void click(Context context, int index, List<T> list) {
        onItemImageClick(context, index, list);
    }
}
