/*
 * Shows a paged feed of posts from /v1/tribe/getActionListNew with pull-to-refresh and load-more,
 * and adds comments written in CommentActivity to the tapped post. initData binds the views, and
 * initListeners sets the title and makes the first request. Each successful response updates
 * dynamicsList before setupList creates or redraws the adapter. pageNum tracks the page to ask
 * for. clickedPosition remembers which row opened the comment screen so that onActivityResult can
 * update it.
 */
package com.evranor.makefriends.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.DynamicsAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.CommentBean;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.evranor.makefriends.review.CommentActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class DynamicsAuditFragment extends BaseFragment {

    private View rootView;
    private LinearLayout llReturn;
    private TextView tvTitle;
    private RecyclerView rvDynamics;
    private List<DynamicsListInfo> dynamicsList;
    private DynamicsAdapter dynamicsAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page to request next: refresh resets it to 1, load-more increments it first, and a failed
     * load-more decrements it back.
     */
    private int pageNum = 1;
    /**
     * Row whose comment icon or comment text was tapped last; onActivityResult adds the returned
     * comment to this row.
     */
    private int clickedPosition = 0;
    private List<CommentBean> commentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audit_dynamics, container, false);
        return rootView;
    }

    public static DynamicsAuditFragment newInstance() {
        return new DynamicsAuditFragment();
    }

    @Override
    public void initData(Bundle bundle) {
        llReturn = (LinearLayout) rootView.findViewById(R.id.ll_return);
        // The back control is hidden in this view.
        llReturn.setVisibility(View.GONE);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rvDynamics = (RecyclerView) rootView.findViewById(R.id.rv_dynamics);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Reads tvTitle, so initData must have run before this.
     */
    @Override
    public void initListeners() {
        if ("10003".equals("10019")) {
            tvTitle.setText("附近");
        } else {
            tvTitle.setText("动态");
        }
        // Created before the first request because the success callback clears and fills it.
        dynamicsList = new ArrayList<>();
        loadDynamics("2");
    }

    /**
     * loadType "2" replaces dynamicsList with the response and "1" appends to it. Both the refresh
     * and load-more indicators are closed after every response, success or failure.
     */
    private void loadDynamics(String loadType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", pageNum + "");
        OkGoUtils.doStringPostRequest(getContext(), params, "/v1/tribe/getActionListNew", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                if ("2".equals(loadType)) {
                    // 首次进入和下拉刷新
                    dynamicsList.clear();
                }
                ArrayList dynamicsArrayList = DataUtil.jsonToArrayList(result, DynamicsListInfo.class);
                dynamicsList.addAll(dynamicsArrayList);
                setupList();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFail(String code, String error) {
                // A failed load-more steps pageNum back, for example from 4 to 3, so the next
                // load-more asks for page 4 again. The toast shows the generic net_error string
                // rather than the server's message.
                if ("1".equals(loadType)) {
                    pageNum--;
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                ToastUtils.showSafeToast(getActivity(), getString(R.string.net_error));
            }
        });
    }

    /**
     * The adapter is built over dynamicsList once, together with its refresh and load-more
     * listeners, so those listeners exist only after the first successful load; later calls just
     * notify. The child-click listener is set again on every call, replacing the previous one.
     */
    private void setupList() {
        if (dynamicsAdapter == null) {
            dynamicsAdapter = new DynamicsAdapter(getBaseActivity(), R.layout.item_dynamics, dynamicsList);
            rvDynamics.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvDynamics.setAdapter(dynamicsAdapter);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageNum = 1;
                    loadDynamics("2");
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    pageNum++;
                    loadDynamics("1");
                }
            });
        } else {
            dynamicsAdapter.notifyDataSetChanged();
        }
        setItemClickListener();
    }

    private void setItemClickListener() {
        dynamicsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_like: {
                        // Tapping like only toggles the icon's selected state in the view; no
                        // request is made and the post's data is left as it is.
                        if (view.isSelected()) {
                            view.setSelected(false);
                        } else {
                            view.setSelected(true);

                        }
                    }
                    break;
                    case R.id.iv_comment: {
                        // Both the comment icon and a comment's text remember the row and then
                        // open CommentActivity with request code 1.
                        clickedPosition = position;
                        Intent intent = new Intent(getBaseActivity(), CommentActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    break;
                    case R.id.tv_comment_content: {
                        clickedPosition = position;
                        Intent intent = new Intent(getBaseActivity(), CommentActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    break;
                    default:
                        break;

                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 1 and a non-null intent adds the "comment" extra, under a
        // fixed author name, to the comments of the remembered row, whatever the resultCode.
        if (requestCode == 1 && data != null) {
            List<DynamicsListInfo.CommentsBean> comments = dynamicsList.get(clickedPosition).getComments();
            String comment = data.getStringExtra("comment");
            comments.add(new DynamicsListInfo.CommentsBean("神奇的海洋",comment));
            // The nested comment list is looked up through the adapter. If it or its adapter is
            // null, only the data changes here.
            RecyclerView recyclerView = (RecyclerView) dynamicsAdapter.getViewByPosition(rvDynamics, clickedPosition,
                    R.id.rv_comment);
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
