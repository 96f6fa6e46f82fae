/*
 * Draws the text rotated 45 degrees clockwise about the view's centre.
 */
package com.evranor.makefriends.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Corner tag text, drawn turned 45 degrees about the centre.
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotating about the centre keeps the text in place; the restore stops the turn reaching
        // later drawing.
        canvas.rotate(45, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
