/*
 * Lets the top card of a stack be swiped off in any of the four directions while turning drag into
 * a progress value for the listener. During a drag, onChildDraw passes the listener a ratio
 * between -1 and 1. Once the swipe completes, onSwiped reports the card's position and direction.
 * Removing the item from the data and the adapter is left to the listener.
 */
package com.evranor.makefriends.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 遇见卡片滑动: the top card can be swiped away in any direction; the listener hears how far it is dragged and which
 * position (before removal) was swiped away. The caller removes the item.
 */
public class EncounterCallback extends ItemTouchHelper.SimpleCallback {

    private OnSwipeListener swipeListener;

    public EncounterCallback() {
        // Drag flags of 0 turn off drag-to-reorder. The swipe flags allow all four directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    public void setSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means nothing is ever reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (swipeListener != null) {
            // The layout position is read while the item is still in the adapter, so it is the
            // index the listener has to remove.
            swipeListener.onSwiped(viewHolder.getLayoutPosition(), direction);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // The base call moves the view by dX and dY; the listener's ratio is extra.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The width check keeps the division below away from zero before the first layout pass.
        if (swipeListener != null && recyclerView.getWidth() > 0) {
            // The ratio is horizontal drag over half the width, clamped to [-1, 1]. Width 1000 and
            // dX 250 give 0.5, and dX -800 gives -1.6, clamped to -1. A purely vertical drag gives
            // 0.
            float ratio = Math.max(-1, Math.min(1, dX / (recyclerView.getWidth() / 2f)));
            swipeListener.onSwiping(viewHolder, ratio);
        }
    }

    public interface OnSwipeListener {
        void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio);

        void onSwiped(int position, int direction);
    }
}
