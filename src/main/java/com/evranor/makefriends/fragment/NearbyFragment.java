/*
 * Shows a nearby-people screen: a banner carousel above a paged list of person rows and link rows,
 * both loaded from the server. initData looks up the views and initListeners uses them, so
 * initData must run first. initListeners also registers the fragment on EventBus and starts the
 * first list and banner requests. The list response fills personList, which the adapter keeps as
 * its backing list, so later pages only need notifyDataSetChanged. Greeting a person, here or
 * through a GreetEvent, disables that row's hello button and records the flag in personList.
 */
package com.evranor.makefriends.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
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
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.NearAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import unnamed.GreetEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class NearbyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NearAdapter adapter;
    private List<PersonListInfo> personList;
    private View rootView;
    private LinearLayout returnLayout;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with every list request; each refresh and load-more raises it first, and a
     * failed request steps it back while it is above 1.
     */
    private int page = 1;
    private Banner banner;
    private View clickedView;
    /**
     * Last parsed banner response; a banner click position indexes into it, so it must stay in the
     * same order as the image list passed to setupBanner.
     */
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Static, so it is fixed for the whole process. (int)((r * 9 + 1) * 100000) gives 100000 to
     * 999999; for example r = 0.5 gives (4.5 + 1) * 100000 = 550000. It is sent as randomNum on
     * every page request, so all pages in one run carry the same value.
     */
    private static final String randomSeed = (int) ((Math.random() * 9.0 + 1) * 100000) + "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is kept for the lookups in
        // initData.
        rootView = inflater.inflate(R.layout.fragment_near, container, false);
        return rootView;
    }

    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_nearly);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        // All item animation durations are zeroed and change animations are turned off, so inserts
        // and rebinds after a new page or a greet show at once without animating.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The guard matters because EventBus throws if the same subscriber registers twice, which
        // would happen if initListeners runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleView.setText(getString(R.string.fu_jing));
        // Created before the first request, because the success callback and the adapter both
        // write to and read this same list.
        personList = new ArrayList<>();

        // The first load passes "2", so the list is cleared before the first page fills it.
        loadPersons("2");
        loadBanners();
    }

    public void loadBanners() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                bannerList = DataUtil.jsonToArrayList(s, BannerListInfo.class);
                // A null or empty response hides the banner. A failed request changes nothing,
                // since onFail is empty.
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> picUrls = new ArrayList<>();
                    // URLs are added in bannerList order, so click position n maps back to
                    // bannerList entry n.
                    for (BannerListInfo info : bannerList) {
                        picUrls.add(info.getCoverPic());
                    }
                    setupBanner(picUrls);
                }
            }

            @Override
            public void onFail(String extype, String code) {

            }
        });
    }

    private void setupBanner(List<String> list) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(list);
        //设置轮播间隔时间
        banner.setDelayTime(5000);
        //设置点击监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);
                // Entries with an empty URL do nothing. Open type 0 opens the in-app
                // WebViewActivity with title and url extras. Any other type hands the URL to an
                // external ACTION_VIEW handler, but only if some activity resolves it, which
                // avoids ActivityNotFoundException.
                if (!TextUtils.isEmpty(info.getUrl())) {
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //开始轮播
        banner.start();
    }


    //  2 重新加载请求
    private void loadPersons(final String type) {
        // The type argument is not sent; the server always receives type 2, and the argument only
        // decides whether the list is cleared on success.
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("type", "2");
        map.put("page", page + "");
        map.put("randomNum", randomSeed);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                // "2" replaces the current rows and any other value appends them. For example,
                // load-more on page 3 adds the third page after the rows already shown.
                if ("2".equals(type)) {
                    personList.clear();
                }
                ArrayList<PersonListInfo> personListInfos = DataUtil.jsonToArrayList(s, PersonListInfo.class);
                personList.addAll(personListInfos);
                setupAdapter(personListInfos);
            }

            @Override
            public void onFail(String extype, String code) {
                // Undoes the increment: a failure on page 3 sets page back to 2, so the next
                // attempt asks for page 3 again. It never goes below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    //  3 重新设置数据适配器
    private void setupAdapter(final ArrayList<PersonListInfo> lists) {

        // The first successful response builds the adapter over personList itself and attaches
        // every listener exactly once. Later responses only notify, because the adapter already
        // sees the changed list.
        if (adapter == null) {
            adapter = new NearAdapter(getBaseActivity(), R.layout.item_near, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    clickedView = view;
                    // Rows are split by the dataType string. "0" is a person, opened in
                    // FirstDetailActivity with the greeted flag, id, origin "0", position and chat
                    // account. "1" is a link, opened in-app for open type "0" or externally for
                    // "1".
                    PersonListInfo info = personList.get(position);
                    if ("0".equals(info.getDataType())) {
                        //   跳转到详情
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                        bundle.putString("id", personList.get(position).getId() + "");
                        bundle.putString("from", "0");
                        bundle.putInt("position", position);
                        bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                        getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
                        L.v("Near", "条目" + position + personList.get(position).isSelected());
                    } else if ("1".equals(info.getDataType())) {
                        String url = info.getUrl();
                        if ("0".equals(info.getOpenType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", info.getTitle());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            getBaseActivity().startActivityWithUrl(WebViewActivity.class, info.getUrl(), bundle);
                        } else if ("1".equals(info.getOpenType())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        // Only person rows (dataType "0") can be greeted; the same button on link
                        // rows does nothing.
                        case R.id.iv_see_hi://   打招呼
                            if ("0".equals(personList.get(position).getDataType())) {
                                greet(personList.get(position).getId(), view, position);
                                L.v("Near", "点击了" + position + personList.get(position).isSelected());
                            }
                            break;
                        case R.id.iv_send_message://    发送消息
                            // Records the chat partner's account in the user info manager before
                            // the P2P chat session opens.
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personList.get(position).getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                            break;
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // Refresh also raises the page and then reloads with "2", clearing the list.
                    // finishRefresh is called at once rather than when the response arrives, so
                    // the indicator closes before the data lands.
                    page++;
                    loadPersons("2");
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    // Load-more appends the next page. As with refresh, the indicator is closed
                    // right away without waiting for the request.
                    page++;
                    // 重新加载数据
                    loadPersons("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }

    //  打招呼
    private void greet(int id, final View itemView, final int position) {
        // On success, the hello button is shown selected and disabled, and the flag is stored in
        // personList; that flag is what the item click passes as isSayHello. A failure leaves the
        // button enabled.
        Map<String, String> map = new android.util.ArrayMap<>();
        map.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/greet", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String s) {
                // Assumes the clicked child view with id iv_see_hi is an ImageView; the cast fails
                // otherwise.
                ImageView helloView = (ImageView) itemView;
                helloView.setSelected(true);
                helloView.setEnabled(false);
                personList.get(position).setSelected(true);
            }

            @Override
            public void onFail(String extype, String code) {

            }
        });
    }

    @Subscribe
    public void onReceiveHomeItemSelcetedEvent(GreetEvent event) {
        // Events can arrive before the first list load has created the adapter; they are ignored
        // then.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // Returns null when the row is not on screen. In that case only the data flag below is
        // updated, and the row picks it up when it is bound.
        View hiView = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_see_hi);
        if (hiView != null) {
            hiView.setEnabled(false);
        }
        // isSecond chooses which flag to set: selectedSecond for a second greet, otherwise the
        // plain selected flag.
        if (event.isSecond()) {
            personList.get(event.getPosition()).setSelectedSecond(true);
        } else {
            personList.get(event.getPosition()).setSelected(true);
        }
    }
}
