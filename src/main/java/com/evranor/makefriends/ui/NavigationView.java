package com.evranor.makefriends.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicator bar under two tabs: sits under the selected tab and follows the pager's scroll offset between them.
 */
public class NavigationView extends View {

    private static final int TAB_COUNT = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSelected;
    private float currentCount;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** The pager's offset (0 to below 1) while scrolling between the two tabs. */
    public void setCurrentCount(float positionOffset) {
        currentCount = positionOffset;
        invalidate();
    }

    public void setPageSelected(int position) {
        pageSelected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tabWidth = getWidth() / (float) TAB_COUNT;
        float position = currentCount > 0 ? currentCount : pageSelected;
        float left = position * tabWidth + tabWidth / 4;
        canvas.drawRect(left, 0, left + tabWidth / 2, getHeight(), paint);
    }
}
