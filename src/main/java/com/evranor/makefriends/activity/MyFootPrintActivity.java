/*
 * Collects a verification-free list of users related to the current user from the server, page by
 * page, and shows them in a three-column grid under the avatar and count passed in by the caller.
 * initData binds the views and calls setStatusBarTheme once with an empty list, so the adapter and
 * the refresh listeners exist before any data arrives. onResume, pull-to-refresh and load-more
 * then call requestFootPrints. Its success callback fills the shared footPrints list and calls
 * setStatusBarTheme again, which by then only redraws. Tapping an avatar opens
 * FirstDetailActivity, and tapping the like icon flips the item's like flag and posts the new
 * state to the server.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.adapter.MyFootPrintAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.RelatedUserInfo;
import com.evranor.makefriends.ui.CircleImageView;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sylavex.lib.util.ImageloaderUtil;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MyFootPrintActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView userIconView;
    private RecyclerView footPrintRecycler;
    private MyFootPrintAdapter footPrintAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView callNumText;
    private LinearLayout returnLayout;
    /**
     * The one list instance the adapter is built around; it is cleared and refilled in place,
     * never replaced, so the adapter always sees the current items.
     */
    private List<RelatedUserInfo> footPrints;
    /**
     * One-based page number sent to the server; reset to 1 on resume and refresh, increased by one
     * on load-more.
     */
    private int page = 1;
    private String userIcon;
    /**
     * Shown as-is when the intent has no extras; if extras exist without a "viewNum" key,
     * getString returns null and this value is overwritten with it.
     */
    private String viewNum="99";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foot_print);
    }

    @Override
    public void initData(Bundle bundle) {
        userIconView = (CircleImageView) findViewById(R.id.img_user_icon);
        footPrintRecycler = (RecyclerView) findViewById(R.id.rv_my_foot_print);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        callNumText = (TextView) findViewById(R.id.tv_call_num);
        returnLayout = (LinearLayout) findViewById(R.id.ll_return);
        // Must exist before setStatusBarTheme, which hands this same list to the adapter.
        footPrints = new ArrayList<>();
        // First call with footPrintAdapter still null, so it builds the grid, the adapter and all
        // listeners; later calls only notify the adapter.
        setStatusBarTheme();
    }

    @Override
    public void setReturnListener() {
        returnLayout.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        setTitleText("我的足迹");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userIcon = bundle.getString("userIcon");
            viewNum=bundle.getString("viewNum");
        }
        callNumText.setText(viewNum);
        ImageloaderUtil.load(userIconView, userIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen restarts from the first page and asks for the list to be
        // replaced rather than appended.
        page=1;
        requestFootPrints("2");
    }

    /**
     * The argument only decides how results are merged: "2" replaces the list (resume, refresh)
     * and anything else appends (load-more passes "1"). The "type" field sent to the server is
     * always "3", whatever the argument. The page field is read from the page field at call time,
     * so callers set it first.
     */
    private void requestFootPrints(final String type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "3");
        map.put("page", page + "");
        OkGoUtils.doStringPostRequest(this, map, "/v1/user/getRelatedUserList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The list is cleared only once new data has arrived, so a failed refresh leaves
                // the old items on screen.
                if ("2".equals(type)) {
                    footPrints.clear();
                }
                List<RelatedUserInfo> list = DataUtil.jsonToArrayList(result, RelatedUserInfo.class);
                footPrints.addAll(list);
                // The adapter already exists at this point, so this only triggers
                // notifyDataSetChanged.
                setStatusBarTheme();
            }

            // A failed request leaves the list unchanged on screen, and a failed load-more steps
            // the page back so the next one asks for the same page again.
            @Override
            public void onFail(String msg, String e) {
                if ("1".equals(type) && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * On the first call, while footPrintAdapter is null, creates the adapter over footPrints, sets
     * the grid layout and registers the item-child, refresh and load-more listeners. Every later
     * call only redraws the existing adapter.
     */
    private void setStatusBarTheme() {
        if (footPrintAdapter == null) {
            footPrintAdapter = new MyFootPrintAdapter(this, R.layout.item_my_foot_print, footPrints);
            // Three items per row.
            footPrintRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            footPrintRecycler.setAdapter(footPrintAdapter);
            footPrintAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        case R.id.img_icon:
                            //打开他的资料界面
                            Bundle bundle = new Bundle();
                            // The position indexes footPrints directly, which works because the
                            // adapter is backed by that same list.
                            bundle.putString("id", footPrints.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putInt("position", position);
                            bundle.putString("yunxinAccid", footPrints.get(position).getYunxinAccid());
                            openActivity(FirstDetailActivity.class, bundle);
                            break;
                        case R.id.img_foot_print_add_like:
                            //向后台发送喜欢事件
                            final RelatedUserInfo user = footPrints.get(position);
                            String status;
                            // The flag is flipped locally before the request, and the status sent
                            // is the new state. For example, an item with getLike() true becomes
                            // false and sends "2"; one with false becomes true and sends "1". A
                            // failed request puts the flag back.
                            if (user.getLike()) {
                                user.setLike(false);
                                status = "2";
                            } else {
                                user.setLike(true);
                                status = "1";
                            }
                            Map<String, String> map = new ArrayMap<>();
                            map.put("id", footPrints.get(position).getId() + "");
                            map.put("status", status);
                            OkGoUtils.doStringPostRequest(MyFootPrintActivity.this, map, "/v1/ta/like", hashCode(), new NetResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // user was changed in place, so the notify call redraws the
                                    // changed like icon.
                                    footPrintAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String msg, String e) {
                                    // The icon was not redrawn, so the flag goes back to match it.
                                    user.setLike(!user.getLike());
                                }
                            });

                            break;
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 1;
                    requestFootPrints("2");
                    // Called right after the request is started, so the refresh indicator closes
                    // without waiting for the response.
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // The page is advanced before the request; requestFootPrints reads it when
                    // building the request.
                    page += 1;
                    requestFootPrints("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            footPrintAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
        }
    }
}
