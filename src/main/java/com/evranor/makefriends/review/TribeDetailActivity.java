/*
 * Lists the posts of one tribe, identified by the "tribeId" extra, with pull-to-refresh and paged
 * loading. initViews reads the extras and requests the first page. Each response is parsed into a
 * list of posts, which clears the shared list only for a refresh, appends the new posts, and then
 * creates or notifies the adapter. Tapping a like icon changes its count on screen only. Tapping
 * the comment icon opens the post detail with that post and the tribe title.
 */
package com.evranor.makefriends.review;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.adapter.TribeDetailAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 部落详情
 */

public class TribeDetailActivity extends BaseActivity {


    private RecyclerView tribeList;

    private String tribeId;

    /**
     * Page number sent with each request. Refresh resets it to 1, and load-more raises it before
     * requesting.
     */
    private int pageNum = 1;

    /**
     * Shared by the adapter and every response, and responses append in the order they arrive.
     */
    private List<DynamicsListInfo> dynamics;

    private String tribeTitle;

    private TribeDetailAdapter adapter;

    private SmartRefreshLayout refreshLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_detail);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tribeList = (RecyclerView) findViewById(R.id.rv_tribe);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Reset before loadData so the request asks for page 1. The list is cleared only
                // when that response arrives.
                pageNum = 1;
                loadData("refresh");
            }
        });


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example: after the first page, one load-more sends page 2 and the next sends
                // page 3.
                pageNum++;
                loadData("loadMore");
            }


        });
    }

    @Override
    public void initViews() {
        super.initViews();
        dynamics = new ArrayList<DynamicsListInfo>();

        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            tribeTitle = arg.getString("title");
            tribeId = arg.getString("tribeId");
            L.v("Tribe", "部落的id" + tribeId);
        }

        setTitleText(tribeTitle);

        // "2" does not equal "refresh", so the first page is appended to the still-empty list.
        loadData("2");
    }

    private void loadData(String type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "" + pageNum);
        // A missing extra leaves tribeId null, and that null goes into the request map as it is.
        map.put("tribeId", tribeId);
        OkGoUtils.doStringPostRequest(this, map, "/v1/tribe/getActionListNew", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Parsed as DynamicsListInfo items, and the cast assumes DataUtil returns an
                // ArrayList.
                ArrayList<DynamicsListInfo> list = DataUtil.jsonToArrayList(data, DynamicsListInfo.class);

                if ("refresh".equals(type)) {
                    dynamics.clear();
                }
                dynamics.addAll(list);

                setupAdapter();
                // The spinners end when the response arrives, not when the request is issued.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // A failed request leaves the list and the adapter as they are.
            @Override
            public void onFail(String code, String message) {
                if ("loadMore".equals(type)) pageNum--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void setupAdapter() {

        // The adapter is created on the first successful response and bound to the shared list.
        // Later responses only notify it.
        if (adapter == null) {
            adapter = new TribeDetailAdapter(this, R.layout.item_tribe_detail, dynamics);
            tribeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            tribeList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // This listener is set again on every call to setupAdapter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_tribe_like:
                        // The selected state lives on the view itself, so it flips on each tap.
                        view.setSelected(!view.isSelected());
                        if (dynamics.size() != 0) {

                            // The count is read fresh from the post on each tap. With 5 likes,
                            // selecting shows 6 and unselecting shows 5, and the post's own count
                            // never changes.
                            int likeNum = dynamics.get(position).getZanNum();
                            TextView likeTxt = (TextView) adapter.getViewByPosition(tribeList, position, R.id.tv_like_num);

                            // selected shows one more like, unselected shows the original count
                            if (view.isSelected()) {
                                likeTxt.setText("" + ++likeNum);
                            } else {
                                likeTxt.setText("" + likeNum--);
                            }
                        }
                        break;

                    case R.id.iv_tribe_comment:
                        if (dynamics.size() != 0) {
                            Bundle bundle = new Bundle();
                            // The keys "data" and "title" match the extras that
                            // DynamicDetailActivity reads.
                            bundle.putParcelable("data", dynamics.get(position));
                            bundle.putString("title", tribeTitle);
                            openActivity(DynamicDetailActivity.class, bundle);

                        }
                        break;
                }

            }
        });

    }
}
