// Stand-in for SmartRefreshLayout 1.x OnLoadMoreListener: called when the user scrolls past the list's end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
