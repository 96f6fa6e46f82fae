/*
 * Shows a vertical list of people and link entries under an image carousel, both fetched by POST
 * requests. initData finds the views and turns off item animations, then initListeners registers
 * for EventBus and starts the banner request and the first page request. The first page that loads
 * successfully creates the adapter over the shared personList and installs the click, refresh and
 * load-more handlers. Later pages only change that list and notify the adapter. The page field is
 * advanced before each refresh or load-more and stepped back on failure, and GreetEvent2 posts
 * mark an entry as greeted and disable its greet button.
 */
package com.evranor.makefriends.whiteTheme.fragment;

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
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteNearAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import unnamed.BannerImageLoader2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;
import unnamed.GreetEvent2;
import org.greenrobot.eventbus.Subscribe;

public class WhiteNearbyFragment extends BaseFragment {
    /**
     * Six-digit number fixed once when the class loads. Math.random() is in [0,1), so times 9 plus
     * 1 gives [1,10), and times 100000 gives [100000,1000000); the int cast truncates, so 0.5
     * gives 5.5, then 550000. Every list request sends this same value.
     */
    private static final String randomNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
    private View rootView;
    private RecyclerView recyclerView;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    /**
     * Starts at 1. The refresh and load-more handlers increment it before each request, and a
     * failed request decrements it again, but never below 1.
     */
    private int page = 1; //要加载的页码
    private View clickedView;
    private WhiteNearAdapter adapter;
    /**
     * Created in initListeners and handed to the adapter itself, so clearing or appending here and
     * then notifying is how rows change. Click positions and greet events also index into it.
     */
    private List<PersonListInfo> personList; //人物列表
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated layout must contain rv_friends, banner_home and smart_refresh, which
        // initData looks up.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    public static WhiteNearbyFragment newInstance() {
        return new WhiteNearbyFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Relies on rootView set in onCreateView, so this must run after the view is inflated.
        recyclerView = rootView.findViewById(R.id.rv_friends);
        banner = rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);

        //消除闪屏属性
        recyclerView.getItemAnimator().setAddDuration(0);
        // Zero durations make adds, changes, moves and removes take effect instantly. The cast
        // below assumes the animator is a SimpleItemAnimator, and turning off change animations
        // keeps notifyDataSetChanged from animating rebound rows.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // EventBus throws if the same subscriber registers twice, so the check lets initListeners
        // run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must exist before the requests below, because their success callbacks clear and fill it.
        personList = new ArrayList<>();

        loadBanners();
        // With "2" the loaded page replaces the list; page is still 1 here, so the first page is
        // requested.
        loadPersonList("2");
    }

    /**
     * 获取轮播图
     */
    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        // The scene value selects which banner set the server returns. The parsed result stays in
        // bannerList so that a carousel click index can be mapped back to its entry.
        params.put("scene", "recTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        bannerList = DataUtil.jsonToArrayList(resultJsonString, BannerListInfo.class);
                        // A null or empty result hides the carousel. Otherwise each entry's cover
                        // picture, in list order, becomes one slide, so slide i matches bannerList
                        // index i.
                        if (bannerList != null && bannerList.size() != 0) {
                            banner.setVisibility(View.VISIBLE);
                            List<String> picUrls = new ArrayList<>();
                            for (BannerListInfo bannerListInfo : bannerList) {
                                picUrls.add(bannerListInfo.getCoverPic());
                            }
                            showBanners(picUrls);
                        } else {
                            banner.setVisibility(View.GONE); //空数据不进行布局
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {

                    }
                });
    }

    /***
     * 展示轮播图
     */
    private void showBanners(List<String> picUrls) {
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader2());
        //设置图片集合
        banner.setImages(picUrls);
        // Slides change automatically every 5000 ms.
        banner.setDelayTime(5000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries with an empty URL do nothing. openType 0 opens the URL in
                // WebViewActivity with title and url extras; any other value hands it to an
                // outside app through ACTION_VIEW.
                BannerListInfo bannerListInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // resolveActivity returns null when no installed app handles the URI, and
                        // skipping startActivity then avoids an ActivityNotFoundException.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 按照当前加载的页码加载人物列表
     *
     * @param type "2"：清空已加载的数据后再添加
     *             "1"：追加到已加载的数据后
     */
    private void loadPersonList(final String type) {
        Map<String, String> params = new android.util.ArrayMap<>();
        // The request always sends type "2". The method argument only decides whether the list is
        // cleared before the page is added; for example, load-more on page 2 sends page=2 and
        // appends.
        params.put("type", "2");
        params.put("page", page + "");
        params.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/ta/getRecList", hashCode(), new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String resultJsonString) {
                        //清空所有已经加载的数据
                        if ("2".equals(type)) {
                            // Clearing happens in the callback, so old rows stay visible until the
                            // new page arrives, and a failed refresh leaves them in place.
                            personList.clear();
                        }

                        ArrayList<PersonListInfo> curPageInfos = DataUtil.jsonToArrayList(resultJsonString,
                                PersonListInfo
                                        .class);
                        // The page is appended to the shared list, and the adapter sees it because
                        // it holds this same list object.
                        personList.addAll(curPageInfos);
                        setupAdapter(curPageInfos);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // Rolls back the increment made by the refresh or load-more handler, so
                        // the next attempt asks for the same page; for example, a failed request
                        // for page 3 sets page back to 2. Page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    private void setupAdapter(ArrayList<PersonListInfo> curPageInfos) {
        // Runs only for the first successful page. It builds the adapter over personList, sets a
        // vertical LinearLayoutManager and installs the click, refresh and load-more handlers.
        // Before this runs, pulling the layout has no handler from this class.
        if (adapter == null) {
            adapter = new WhiteNearAdapter(getBaseActivity(), R.layout.item_white_near, personList);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                    false));
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter
                                      adapter, View view, int position) {
                    // Taps are acted on only when ViewClickUtil.singleClick() allows them; the
                    // tapped view is kept in clickedView.
                    if (ViewClickUtil.singleClick()) {
                        clickedView = view;
                        PersonListInfo info = personList.get(position);
                        // dataType "0" is a person, whose detail screen gets id, greeted flag,
                        // from "1", position and yunxinAccid. dataType "1" is a link: openType "0"
                        // opens it in-app through startActivityWithUrl, and "1" opens an outside
                        // app if one resolves. Other values do nothing.
                        if ("0".equals(info.getDataType())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSayHello", personList.get(position).isSelected()); //当前item是否被
                            // 选中：发送了打招呼
                            bundle.putString("id", "" + personList.get(position).getId());
                            bundle.putString("from", "1");
                            bundle.putInt("position", position);
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(WhiteDetailActivity.class, bundle);
                            L.v("Near", "条目" + position + "" + personList.get(position).isSelected());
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
                }
            });
            //刷新、加载更多监听
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Refresh advances the page and then replaces the list with that page, so from
                    // page 1 a pull loads page 2 and clears the old rows. The refresh indicator is
                    // finished at once, not when the response arrives.
                    page++;
                    loadPersonList("2"); //刷新
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more requests the next page and appends it, for example going from page
                    // 2 to page 3. As with refresh, the footer is finished right after the request
                    // is sent.
                    page++;
                    loadPersonList("1");//加载更多
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            // New rows are already in personList, so a full notify is enough to show them.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 接收打招呼事件：禁用对应条目的打招呼按钮并标记为已选中
     */
    @Subscribe
    public void onReceiveItemSelcetedEvent(GreetEvent2 event) {
        L.v("Near", "附近接收到了事件" + event.getPosition());

        if (adapter != null && recyclerView != null) {
            // getViewByPosition gives null when that row has no bound view, for example when it is
            // scrolled off screen. The flag on the data item is still set, so later reads of
            // isSelected, such as the isSayHello extra, see it. The event position must be a valid
            // index into personList.
            View view = adapter.getViewByPosition(recyclerView, event.getPosition(), R.id.iv_see_hi);
            if (view != null) {
                view.setEnabled(false);
            }
            personList.get(event.getPosition()).setSelected(true);
        }
    }
}
