package com.evranor.makefriends.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that measures all its rows, so a wrap_content list inside a scroll view shows every item.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
