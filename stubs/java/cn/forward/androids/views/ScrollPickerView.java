// Stand-in for cn.forward.androids ScrollPickerView: a horizontal strip of items with the selected
// one in the middle; dragging or tapping moves the selection, which is reported to the listener.
package cn.forward.androids.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out horizontally only; the library's picker scrolls vertically unless it is set to
 * horizontal.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    protected static final int VISIBLE_ITEMS = 5;
    protected List<T> data = new ArrayList<>();
    /** The selection moved by the current drag, in items (0 when not dragging). */
    protected float dragOffset;
    private int selectedPosition;
    private float downX;
    private OnSelectedListener listener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends T> list) {
        data = new ArrayList<>(list);
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selectedPosition = position;
            invalidate();
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    protected float itemWidth() {
        return getWidth() / (float) VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = (downX - event.getX()) / itemWidth();
                invalidate();
                return true;
            // On release the selection jumps at once; the library's picker flings and then settles
            // with an animation, which this stub lacks.
            case MotionEvent.ACTION_UP:
                float moved = Math.abs(event.getX() - downX) < itemWidth() / 4
                        ? (int) Math.floor(event.getX() / itemWidth()) - VISIBLE_ITEMS / 2 : dragOffset;
                dragOffset = 0;
                int target = Math.max(0, Math.min(data.size() - 1, selectedPosition + Math.round(moved)));
                setSelectedPosition(target);
                if (listener != null && !data.isEmpty()) {
                    listener.onSelected(this, target);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
