// Stand-in for the swipe-card OverLayCardLayoutManager: stacks the adapter's last items as cards,
// the last item on top and up to CardConfig.MAX_SHOW_COUNT cards under it, each smaller and lower.
package com.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT - 1); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            int level = count - 1 - position;
            if (level > 0) {
                int shown = Math.min(level, CardConfig.MAX_SHOW_COUNT - 1);
                view.setScaleX(1 - CardConfig.SCALE_GAP * shown);
                view.setScaleY(1 - CardConfig.SCALE_GAP * shown);
                view.setTranslationY(CardConfig.TRANS_Y_GAP * shown);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationY(0);
            }
        }
    }
}
