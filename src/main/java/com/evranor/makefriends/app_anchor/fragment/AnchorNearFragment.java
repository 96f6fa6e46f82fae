/*
 * Shows a two-column grid of recommended people, loaded page by page from "/v1/ta/getRecList",
 * with pull-to-refresh and load-more. personList is shared state: it is the adapter's data and
 * also the lookup for every click. requestList either replaces it ("2") or appends to it ("1"),
 * and setupAdapter then builds or notifies the adapter. Item taps open a detail screen or a link
 * depending on data type. Child taps start a chat or send a greeting, and a GreetEvent can disable
 * a row's greet icon from outside.
 */
package com.evranor.makefriends.app_anchor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.app_anchor.activity.AnchorDetailActivity;
import com.evranor.makefriends.app_anchor.adapter.AnchorAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.GreetEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class AnchorNearFragment extends BaseFragment {


    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private LinearLayout returnLayout;
    private AnchorAdapter adapter;
    private List<PersonListInfo> personList;
    private ImageView fab;
    /**
     * Computed once when the class loads. Math.random() lies in [0,1), so (r*9+1)*100000 lies in
     * [100000, 1000000); for example, r=0.5 gives 550000. Every page request sends this same value
     * as randomNum.
     */
    private static int randomInteger = (int) ((Math.random() * 9 + 1) * 100000);
    private static final String randomNum = "" + randomInteger;
    /**
     * Static, so the fragment created by getInstance is shared until it is destroyed; onDestroy
     * clears it.
     */
    private static AnchorNearFragment instance;
    private TextView fabText1;
    private TextView fabText2;
    private TextView fabText3;
    private ArrayList<PersonListInfo> personCache;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_anchor, container, false);
        return rootView;
    }

    /**
     * Creates the shared fragment on the first call, and every later call returns that same
     * object until it is destroyed.
     */
    public static AnchorNearFragment getInstance() {
        if (null == instance)
            instance = new AnchorNearFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restarts at page 1 and replaces the current items.
        if (!hidden) {
            page = 1;
            requestList("2");
        }
    }

    @Override
    public void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        recyclerView = rootView.findViewById(R.id.rv_friends);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        titleView = rootView.findViewById(R.id.tv_title);
        returnLayout = rootView.findViewById(R.id.ll_return);
        // This screen hides its return link, the floating image and the three floating texts.
        returnLayout.setVisibility(View.GONE);
        fab = rootView.findViewById(R.id.fab);
        fabText1 = rootView.findViewById(R.id.fab1);
        fabText2 = rootView.findViewById(R.id.fab2);
        fabText3 = rootView.findViewById(R.id.fab3);
        fab.setVisibility(View.GONE);
        fabText1.setVisibility(View.GONE);
        fabText2.setVisibility(View.GONE);
        fabText3.setVisibility(View.GONE);
    }
    /**
     * 1-based page index sent to the server. It is reset to 1 on refresh or re-show and
     * incremented before each load-more request.
     */
    private int page = 1;
    @Override
    public void initViews() {
        super.initViews();

        // The OnRefreshListener callback resets to page 1 and requests with "2", so the response replaces the
        // list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                requestList("2");
                refreshLayout.finishRefresh();
            }
        });
        // The OnLoadMoreListener callback advances the page before requesting; for example, after page 1 it asks
        // for page 2, passing "1" so the results are appended.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                requestList("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        EventBus.getDefault().register(this);
        titleView.setText("附近");
        // Both lists are created here, before the first requestList, because onSuccess and
        // setupAdapter dereference personList.
        personList = new ArrayList<>();
        personCache = new ArrayList<>();
        requestList("2");
    }

    /**
     * The type argument is not sent to the server, since the body always carries type "2". It only
     * decides whether the response replaces or extends personList.
     */
    private void requestList(final String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "2");
        params.put("page", page + "");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successData) {
                // "2" clears the list first, so a refresh shows only the new page. Any other type
                // appends; for example, a 10-item page 1 followed by a 10-item page 2 gives 20
                // items.
                if ("2".equals(type)) {
                    personList.clear();
                    personList.addAll(DataUtil.jsonToArrayList(successData, PersonListInfo.class));
                } else {
                    personList.addAll(DataUtil.jsonToArrayList(successData, PersonListInfo.class));
                }
                setupAdapter();
            }

            @Override
            public void onFail(String errorCode, String failMsg) {
                personCache.clear();
                if (!"2".equals(type) && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * The first call builds the adapter on personList, which later responses mutate in place, so
     * later calls only need notifyDataSetChanged. Both click listeners are set again on every
     * call.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new AnchorAdapter(R.layout.item_anchor, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // ViewClickUtil.singleClick gates rapid repeated taps.
                if (ViewClickUtil.singleClick())
                    openItem(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                //点击事件不能快速点击
                if (ViewClickUtil.singleClick()) {
                    switch (view.getId()) {
                        case R.id.iv_send_message://发消息
                            // Stores the partner's yunxin accid as the chatting accid before
                            // opening a P2P session with that same accid.
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personList.get(position).getYunxinAccid());

                            NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                            break;
                        case R.id.iv_see_hi://打招呼
                            // Only dataType "0" entries can be greeted; others, and rows
                            // without a dataType, return without a request.
                            if (!"0".equals(personList.get(position).getDataType())) {
                                return;
                            }
                            greet(personList.get(position).getId(), view, position);
                            L.v("Near", "点击了" + position + personList.get(position).isSelected());
                            break;

                    }
                }
            }
        });

    }

    /**
     * Posts the person's id to "/v1/ta/greet". On success it marks the tapped icon selected and
     * disabled, and it sets the item's selected flag, which openItem later passes as isSayHello.
     * On failure nothing changes.
     */
    private void greet(int id, final View itemView, final int position) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String successData) {
                // itemView is the clicked iv_see_hi child, so the cast to ImageView holds.
                ImageView view = (ImageView) itemView;
                view.setSelected(true);
                view.setEnabled(false);
                personList.get(position).setSelected(true);
            }

            @Override
            public void onFail(String errorCode, String failMsg) {

            }
        });
    }

    /**
     * Applies a GreetEvent to the row at its position: it disables that row's greet icon and sets
     * the second or the first greeting flag, depending on isSecond. Nothing happens until both the
     * adapter and the list view exist.
     */
    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent event) {
        if (adapter != null && recyclerView != null) {
            if (event.isSecond()) {
                View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_see_hi);
                if (view != null) {
                    view.setEnabled(false);
                }
                personList.get(event.getPosition()).setSelectedSecond(true);
            } else {
                View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_see_hi);
                if (view != null) {
                    view.setEnabled(false);
                }
                personList.get(event.getPosition()).setSelected(true);
            }

        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Routes by dataType. "0" opens AnchorDetailActivity with the id, greeting state, origin "0",
     * position and accid. "1" opens the item url, in WebViewActivity for openType "0" or through
     * an external ACTION_VIEW intent for openType "1". Any other combination does nothing.
     */
    private void openItem(int position) {
        PersonListInfo info = personList.get(position);
        if ("0".equals(info.getDataType())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId() + "");
            bundle.putBoolean("isSayHello", info.isSelected());
            bundle.putString("from", "0");
            bundle.putInt("position", position);
            bundle.putString("yunxinAccid", info.getYunxinAccid());
            getBaseActivity().openActivity(AnchorDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            if ("0".equals(info.getOpenType())) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", info.getTitle());
                new Intent().putExtras(bundle1);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(),bundle1);
            } else if ("1".equals(info.getOpenType())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                // resolveActivity returns null when no installed app handles the url, so
                // startActivity is skipped rather than throwing ActivityNotFoundException.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

}
