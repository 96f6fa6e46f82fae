/*
 * Turns raw touches into click, long-press and release callbacks, and draws a round button. In
 * record mode the button turns red and a ring grows clockwise with progress. A delayed task armed
 * on touch-down marks the long press. Touch-up or cancel reads that flag to choose between
 * onRelease and onClick. setProgress reports onRecordOver when progress first reaches max.
 */
package com.evranor.makefriends.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 录制按钮: a round button; a long press reports onLongPress, lifting the finger after it onRelease, a short tap
 * onClick. In record mode the ring shows the progress out of max; reaching max reports onRecordOver.
 */
public class RecordedButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private OnGestureListener onGestureListener;
    /**
     * Starting at 1 gives the sweep a non-zero divisor before setMax is called.
     */
    private float max = 1;
    private float progress;
    private boolean recordMode;
    /**
     * Set only by longPressTask. Read and cleared on up and cancel, and cleared again by reset and
     * each new down.
     */
    private boolean longPressed;

    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (onGestureListener != null) {
                onGestureListener.onLongPress();
            }
        }
    };

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /** In record mode, reaching max reports onRecordOver once. */
    public void setProgress(float progress) {
        // Worked out before the field changes, so only a crossing counts. With max 10, going from
        // 9.5 to 10 reports once, while 10 to 11 does not.
        boolean over = recordMode && this.progress < max && progress >= max;
        this.progress = progress;
        invalidate();
        // The listener runs after the field and the redraw request are updated, so it sees the
        // final progress.
        if (over && onGestureListener != null) {
            onGestureListener.onRecordOver();
        }
    }

    public void enterRecordMode() {
        recordMode = true;
        invalidate();
    }

    public void exitRecordMode() {
        recordMode = false;
        invalidate();
    }

    public void reset() {
        progress = 0;
        longPressed = false;
        // Dropping a pending long press stops a stale onLongPress after a reset.
        removeCallbacks(longPressTask);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                // Uses the system long-press timeout. Returning true keeps the later events of
                // this gesture coming to this view.
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                // Removing the task first keeps a short tap from turning into a long press after
                // the finger has lifted.
                removeCallbacks(longPressTask);
                if (onGestureListener != null) {
                    if (longPressed) {
                        onGestureListener.onRelease();
                    } else {
                        onGestureListener.onClick();
                    }
                }
                longPressed = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                // A cancelled gesture reports onRelease only if the long press had begun, and
                // never onClick.
                if (longPressed && onGestureListener != null) {
                    onGestureListener.onRelease();
                }
                longPressed = false;
                return true;
            default:
                // Moves are consumed but do not cancel the pending long press.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // A 160 px view gives radius 80 and ring 10. The filled circle has radius 60, and the
        // ring's stroke is centred at 70, covering 65 to 75.
        float ring = radius / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(recordMode ? Color.RED : Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring * 2, paint);
        if (recordMode) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            arcBounds.set(getWidth() / 2f - radius + ring, getHeight() / 2f - radius + ring,
                    getWidth() / 2f + radius - ring, getHeight() / 2f + radius - ring);
            // The sweep starts at the top (-90 degrees). With progress 5 and max 10 it covers 180
            // degrees.
            canvas.drawArc(arcBounds, -90, 360 * progress / max, false, paint);
        }
    }

    public interface OnGestureListener {
        void onLongPress();

        void onRelease();

        void onClick();

        void onRecordOver();
    }
}
