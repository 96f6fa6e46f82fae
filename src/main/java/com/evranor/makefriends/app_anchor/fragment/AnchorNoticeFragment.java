/*
 * Lists chat notices from "/v1/voiceChat/getNoticeList" in a vertical list with pull-to-refresh
 * and load-more, and shows an empty layout when there are none. requestList replaces ("2") or
 * appends to ("1") the shared notices list and then calls setupAdapter. On first use, setupAdapter
 * builds the adapter and attaches the click, refresh and load-more callbacks. A click stores 1
 * under the notice id in AppConfig, rebinds the rows so AnchorNoticeAdapter reads that value, and
 * opens a chat with the sender.
 */
package com.evranor.makefriends.app_anchor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.app_anchor.adapter.AnchorNoticeAdapter;
import com.evranor.makefriends.app_anchor.bean.AnchorNoticeInfo;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 微聊通知
 */

public class AnchorNoticeFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AnchorNoticeAdapter adapter;
    /**
     * 1-based page index. It is reset to 1 on refresh or re-show and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Created at declaration so it already exists when the first response arrives. The adapter
     * reads this same list, which is then only mutated in place.
     */
    private List<AnchorNoticeInfo> notices = new ArrayList<>();
    private TextView titleView;
    private LinearLayout returnLayout;
    private LinearLayout emptyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_anchor_notice, container, false);
        return rootView;

    }

    public static AnchorNoticeFragment getInstance() {

        return newInstance();

    }


    public static AnchorNoticeFragment newInstance() {
        AnchorNoticeFragment fragment = new AnchorNoticeFragment();
        return fragment;
    }

    /**
     * Relies on rootView from onCreateView. It sets the title, hides the return link and starts
     * the first replacing load.
     */
    @Override
    public void initListeners() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText("通知");
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        requestList("2");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            requestList("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_anchor_notice);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        // Found here because requestList's success callback switches it on and off.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_avchat);
    }

    /**
     * Only page is sent. type just selects replace ("2") or append (anything else) once the
     * response arrives.
     */
    private void requestList(final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/voiceChat/getNoticeList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successData) {
                if ("2".equals(type)) {
                    notices.clear();
                }
                ArrayList<AnchorNoticeInfo> adds = DataUtil.jsonToArrayList(successData, AnchorNoticeInfo.class);
                L.v("hhhhhhhhhhhhh", adds.toString());
                notices.addAll(adds);
                setupAdapter();
                // Decided from the combined list after setupAdapter. Zero items shows the empty
                // layout and hides the refresh layout, and any item swaps them back. notices
                // cannot be null here, since it is assigned at declaration.
                if (notices == null || notices.size() == 0) {
                    //显示暂无数据的空布局
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String errorCode, String failMsg) {
                if (!"2".equals(type)) {
                    page--;
                }
                setupAdapter();

            }
        });
    }

    /**
     * The click, refresh and load-more callbacks are attached only in the creation branch, so they
     * exist once the first response has arrived, whether it succeeded or failed. Later calls only
     * notify the adapter of the changed list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new AnchorNoticeAdapter(getBaseActivity(), R.layout.item_anchor_notice, notices);
            LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes notices directly, because it is the same list the adapter
                    // displays.
                    AnchorNoticeInfo item = notices.get(position);
                    //记录该通知的点击状态
                    AppConfig.putInt(item.getId() + "", 1);
                    AnchorNoticeFragment.this.adapter.notifyDataSetChanged();
                    // The chat opens with the sender's yunxin accid, and the same accid is stored
                    // as the chatting accid.
                    NimUIKit.startP2PSession(getActivity(), item.getTaYunxinAccid());
                    UserInfoManager.shareUserInfoManager(getActivity()).setIsChattingAccid(item.getTaYunxinAccid());
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    page = 1;
                    requestList("2");
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    page++;
                    requestList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onClick(View view) {
        if (ViewClickUtil.singleClick()) {

        }
    }
}
