/*
 * Shows a list of nearby people under an optional image banner, with pull-to-refresh and load-more
 * paging. initData finds the views and turns off item animations. initListeners registers for
 * EventBus, creates the shared person list and starts the banner and first list requests. Each
 * list response is merged into personList, which the adapter holds directly, so setupAdapter
 * builds the adapter and listeners on the first success and afterwards only notifies it. Greet
 * events posted elsewhere disable a row's greet view and mark that item selected.
 */
package com.evranor.makefriends.sixthUI.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ViewClickUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.adapter.SixthNearAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import org.greenrobot.eventbus.EventBus;
import unnamed.GreetEvent2;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class SixthNearbyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View rootView;
    private List<PersonListInfo> personList;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with each list request. Refresh and load-more both increment it before
     * asking, and a failed request steps it back, never below 1.
     */
    private int pageIndex = 1;
    private SixthNearAdapter adapter;
    //生成6位随机数，随列表请求一同发送
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_nearth, container, false);
        return rootView;
    }

    public static SixthNearbyFragment newInstance() {
        return new SixthNearbyFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads rootView from onCreateView, so this must run after the layout has been inflated.
        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        //关闭item动画
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The isRegistered check stops a second initListeners call from registering this
        // subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The list must exist before loadPersonList's callback adds to it and before setupAdapter
        // hands it to the adapter.
        personList = new ArrayList<>();
        loadBanners();
        loadPersonList("2");
    }

    /**
     * 加载Banner数据
     */
    public void loadBanners() {
        Map<String, String> requestParasMap = new ArrayMap<>();
        requestParasMap.put("scene", "recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), requestParasMap, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String bean) {
                // Kept in a field because the banner click listener looks up entries by clicked
                // position. That position matches this list's order, since imgList is built from
                // it in the same order.
                bannerList = DataUtil.jsonToArrayList(bean, BannerListInfo.class);
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imgList = new ArrayList<>();
                    for (BannerListInfo mData : bannerList) {
                        imgList.add(mData.getCoverPic());
                    }
                    setupBanner(imgList);
                } else {
                    // A null or empty result hides the banner. A failure reaches the empty onFail
                    // and leaves the banner as it was.
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg, String code) {
            }
        });
    }

    private void setupBanner(List<String> list) {
        //图片加载
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(list);
        //设置轮播时间
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo info = bannerList.get(position);
                if (!TextUtils.isEmpty(info.getUrl())) {
                    // openType 0 opens the link in the in-app WebViewActivity with title and url
                    // extras. Any other value hands the URI to an external app through
                    // ACTION_VIEW.
                    if (info.getOpenType() == 0) {
                        Bundle bun = new Bundle();
                        bun.putString("title", info.getTitle());
                        bun.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bun);
                        SixthNearbyFragment.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(info.getUrl()));
                        // resolveActivity returns null when no installed app can handle the URI,
                        // and the tap is then ignored rather than starting an intent nothing can
                        // receive.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            SixthNearbyFragment.this.startActivity(intent);
                        }
                    }
                }
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * The type argument only decides how the response is merged: "2" clears personList first, so
     * the response replaces it, and any other value appends. The request itself always sends type
     * "2".
     */
    private void loadPersonList(final String type) {
        Map map = new android.util.ArrayMap();
        map.put("type", "2");
        map.put("page", pageIndex+"");
        // randomNum is computed once per process. Math.random() in [0,1) is scaled to [1,10), then
        // multiplied by 100000 and truncated, giving 100000 to 999999; for example, 0.5 gives 5.5,
        // then 550000. The same value goes with every page.
        map.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String bean) {
                if ("2".equals(type)) {
                    personList.clear();
                }
                final ArrayList<PersonListInfo> persons = DataUtil.jsonToArrayList(bean, PersonListInfo.class);
                personList.addAll(persons);
                // The adapter was built over personList, not over this argument, so the merged
                // list is what gets shown.
                setupAdapter(persons);
            }

            @Override
            public void onFail(String code, String msg) {
                // Undoes the increment made by the refresh or load-more listener, so the same page
                // is requested next time.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // getActivity() is null once the fragment is detached, so a failure that arrives
                // late shows no toast.
                if (getActivity() != null && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showSafeToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * On the first successful load, this builds the adapter over personList in a vertical list and
     * installs the click and paging listeners. Later calls only notify the adapter.
     * Pull-to-refresh and load-more therefore have no listener until a list request has succeeded.
     */
    private void setupAdapter(ArrayList<PersonListInfo> persons) {
        if (adapter == null) {
            adapter = new SixthNearAdapter(getBaseActivity(), R.layout.item_sixth_near, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // singleClick filters rapid repeated taps, so one tap opens one screen.
                    if (ViewClickUtil.singleClick()) {
                        PersonListInfo personListInfo = personList.get(position);
                        // dataType "0" is a user entry, opened in SixthUserDetailActivity with
                        // from "1". dataType "1" is a link: openType "0" opens it in-app and "1"
                        // opens it externally. Any other value does nothing.
                        if ("0".equals(personListInfo.getDataType())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putString("yunxinAccid",personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
                            L.v("Near","条目"+position+personList.get(position).isSelected());

                        } else if ("1".equals(personListInfo.getDataType())) {
                            String url = personListInfo.getUrl();
                            if ("0".equals(personListInfo.getOpenType())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", personListInfo.getTitle());
                                Intent in = new Intent();
                                in.putExtras(bundle);
                                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle);
                            } else if ("1".equals(personListInfo.getOpenType())) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        // Records the peer's accid as the current chat in UserInfoManager, then
                        // opens the NIM peer-to-peer session with that account.
                        case R.id.img_nearby_message:
                            UserInfoManager.shareUserInfoManager(getBaseActivity()).setIsChattingAccid(personList.get(position).getYunxinAccid());
                            NimUIKit.startP2PSession(getBaseActivity(), personList.get(position).getYunxinAccid());
                            break;
                        default:
                            break;
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh moves to the next page and replaces the list with it (type
                    // "2"), so each pull shows a new page rather than reloading page 1.
                    pageIndex++;
                    loadPersonList("2");
                    // Runs as soon as the request is queued, so the indicator closes without
                    // waiting for the response.
                    SixthNearbyFragment.this.refreshLayout.finishRefresh();
                }
            });

            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    pageIndex++;
                    // Load-more appends the next page, since any type other than "2" appends.
                    loadPersonList("1");
                    SixthNearbyFragment.this.refreshLayout.finishLoadMore();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * EventBus 事件接收
     */
    @Subscribe
    public void onReceiveItemSelcetedEvent(GreetEvent2 event) {
        // position indexes personList, the same list the adapter shows.
        L.v("Near","附近接收到了事件"+event.getPosition());
        // Both fields are null before initData and before the first successful list load, so an
        // event that arrives earlier is ignored.
        if (adapter != null && recyclerView != null) {
            // Returns a view only for a row that is currently laid out. For an off-screen row it
            // gives null, and then only the selected flag is set.
            View viewByPosition = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_see_hi);
            if (viewByPosition != null) {
                viewByPosition.setEnabled(false);
            }
            personList.get(event.getPosition()).setSelected(true);
        }
    }
}
