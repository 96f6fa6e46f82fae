// Stand-in for BaseRecyclerViewAdapterHelper 2.x ItemDragAndSwipeCallback: the ItemTouchHelper
// callback that lets a BaseItemDraggableAdapter's rows be swiped in the set directions.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseItemDraggableAdapter adapter;
    private int swipeMoveFlags = ItemTouchHelper.START | ItemTouchHelper.END;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeMoveFlags(int swipeMoveFlags) {
        this.swipeMoveFlags = swipeMoveFlags;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are always 0 and onMove never reorders, unlike the library, which also allows
        // dragging while the adapter's item drag is enabled.
        return makeMovementFlags(0, adapter.isItemSwipeEnable() ? swipeMoveFlags : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
            adapter.onItemSwipeStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.onItemSwipeClear(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwiped(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
