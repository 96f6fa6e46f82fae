/*
 * Fills a bar from the left across progress percent of the width, in the colour set by setColor.
 */
package com.evranor.makefriends.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin page-load progress bar: fills the given share (0-100) of its width in its colour.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 400 and progress 25 fill 100 px. Dividing by 100f keeps fractions that integer
        // division would drop.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
