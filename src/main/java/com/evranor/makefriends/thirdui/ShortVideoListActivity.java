/*
 * Shows a two-column grid of short videos fetched page by page from "/v1/ta/getVideoList" and
 * opens VideoPlayActivity with the tapped item's video URL. onCreate binds the views first, then
 * initData creates the lists and issues the first load, then initListeners wires pull-to-refresh
 * and load-more. Each load's callback either replaces or appends to videoList, and showVideoList
 * builds the adapter over that same list once, so later loads only need a change notification.
 */
package com.evranor.makefriends.thirdui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.ShortVideoAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.VideoInfoBean;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ShortVideoListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ShortVideoAdapter adapter;
    /**
     * Owned by this instance of the activity, and initData gives it a fresh
     * list on each creation; loads change it in place with clear and addAll rather than
     * reassigning it, so the list handed to the adapter stays the one being filled.
     */
    private List<VideoInfoBean> videoList;
    private ArrayList<PersonListInfo> personList;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private boolean isRefreshing = false;
    /**
     * Computed once when the class loads: Math.random() in [0,1) times 9 plus 1 lies in [1,10),
     * times 100000 and truncated gives a six-digit value from 100000 to 999999 (0.5 gives 5.5,
     * then 550000), and the same value is sent with every page request for the life of the
     * process.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
    /**
     * setStatusBarTheme must run before initData and initListeners, because it assigns
     * recyclerView and refreshLayout, which the load callback and the listener setup use.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_list);
        setStatusBarTheme();
        initData();
        initListeners();
    }

    public void setStatusBarTheme(){
        ((TextView)findViewById(R.id.tv_title)).setText("视频动态");
        ((ImageView) findViewById(R.id.iv_return)).setImageResource(R.drawable.third_top_return);
        recyclerView = (RecyclerView)findViewById(R.id.rv_friends);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.smart_refresh);
    }

    public void initListeners() {
        super.setReturnListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh also advances page before requesting, and type "2" makes the response
                // replace the list instead of appending to it.
                page++;
                loadVideoList("2");
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadVideoList("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void initData() {
        super.initViews();
        videoList = new ArrayList<VideoInfoBean>();
        personList = new ArrayList<PersonListInfo>();
        loadVideoList("2");
    }

    /**
     * 加载视频列表
     *
     * @param type 1-加载下一页 2-刷新页面
     */
    private void loadVideoList(final String type) {
        // Only the page number and the fixed randomNum are sent, so the page counter alone decides
        // which slice the server returns.
        Map<String,String> params = new ArrayMap<>();
        params.put("page",page+"");
        params.put("randomNum",randomNum);

        OkGoUtils.doStringPostRequest(this, params, "/v1/ta/getVideoList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Type "2" clears before adding, so a refresh shows only the new page; any other
                // type appends, so load-more grows the grid.
                if ("2".equals(type)) {
                    videoList.clear();
                    videoList.addAll(DataUtil.jsonToArrayList(data,VideoInfoBean.class));
                } else {
                    videoList.addAll(DataUtil.jsonToArrayList(data,VideoInfoBean.class));
                }
                showVideoList();
            }

            @Override
            public void onFail(String code, String message) {
                personList.clear();
                if (page > 1) {
                    page--;
                }
                ToastUtils.showSafeToast(ShortVideoListActivity.this, message);
            }
        });
    }

    /**
     * 展示视频列表
     */
    private void showVideoList() {
        // The adapter and the grid layout manager are created only on the first successful load;
        // later loads reuse them and just notify that the data changed.
        if (adapter == null) {
            adapter = new ShortVideoAdapter(ShortVideoListActivity.this, R.layout.item_short_video, videoList);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The listener is installed again on every load, and position indexes videoList directly
        // because the adapter shows that list in order.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ShortVideoListActivity.this, VideoPlayActivity.class);
                intent.putExtra("video_path", videoList.get(position).getVideoUrl());
                ShortVideoListActivity.this.startActivity(intent);
            }
        });
    }
}
