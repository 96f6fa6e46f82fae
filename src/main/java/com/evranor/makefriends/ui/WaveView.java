/*
 * Draws three filled concentric circles in one colour, with alpha rising towards the centre, so
 * the overlaps darken inwards.
 */
package com.evranor.makefriends.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹: three fading rings around the centre of the view, behind the floating ball.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF6A8C"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // From the outside in: i=3 has the full radius and alpha 255/4 = 63, i=2 has 2/3 of it and
        // alpha 85, i=1 has 1/3 and alpha 127. Drawing the inner circles later puts them on top.
        for (int i = 3; i > 0; i--) {
            paint.setAlpha(255 / (i + 1));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * i / 3, paint);
        }
    }
}
