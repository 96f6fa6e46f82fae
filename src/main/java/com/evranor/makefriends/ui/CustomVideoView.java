package com.evranor.makefriends.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the size it is given by setVideoSize (e.g. full screen height) instead of the video's own.
 */
public class CustomVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
