/*
 * Shows a banner carousel and a two-column grid of short videos that are fetched page by page from
 * the server. initData binds the views and initViews attaches the refresh callbacks. initListeners
 * then creates the shared video list and sends the first video and banner requests. loadVideos
 * either replaces or extends that list, depending on its type argument, and then calls
 * setupAdapter, which builds the grid adapter on the first call and afterwards only notifies it.
 * loadBanners hides the carousel when no entries come back; otherwise it passes the cover images
 * to showBanners, whose click handler reads the same bannerList by position.
 */
package com.evranor.makefriends.sixthUI.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.VideoInfoBean;
import com.evranor.makefriends.sixthUI.adapter.SixthShortVideoAdapter;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youth.banner.listener.OnBannerListener;

/**
 * 短视频界面
 */
public class SixthShortVideoFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private int page = 1;
    /**
     * Drawn once when the class loads and sent with every video request, so all pages share it.
     * Math.random() lies in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and the int cast
     * gives a six-digit value; for example, r = 0.5 gives 5.5*100000 = 550000.
     */
    private static final String randomNum = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    private SixthShortVideoAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Static, so every instance of this fragment shares one list. initListeners replaces it with a
     * new empty list, and setupAdapter hands it to the adapter when the adapter is first built.
     */
    private static List<VideoInfoBean> videoList;
    private ArrayList<PersonListInfo> personList;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_short_video, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The views are looked up here so that initViews and the network callbacks can use them.
        // rootView must already have been inflated by onCreateView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull-to-refresh advances page and asks for a replacing load (type "2"), so the grid
        // shows only the newly fetched page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page++;
                loadVideos("2");
                refreshLayout.finishRefresh();
            }
        });
        // Load-more advances page and asks for an appending load (type "1"). If the request fails,
        // onFail steps page back down.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadVideos("1");
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The list must exist before loadVideos is called, because its success callback clears or
        // extends it.
        videoList = new ArrayList<VideoInfoBean>();
        personList = new ArrayList<PersonListInfo>();
        loadVideos("2");
        loadBanners();
    }

    /**
     * 获取轮播图信息
     */
    public void loadBanners(){
        Map<String, String> param = new ArrayMap<String, String>();
        param.put("scene", "actionList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                bannerList = DataUtil.jsonToArrayList(jsonData, BannerListInfo.class);
                // A null or empty result hides the carousel and returns early, so showBanners is
                // never reached without images.
                if (bannerList != null && bannerList.size() != 0){
                    banner.setVisibility(View.VISIBLE);
                }else {
                    banner.setVisibility(View.GONE);
                    return;
                }
                // Cover URLs are collected in bannerList order, so a carousel position indexes the
                // matching bannerList entry when it is clicked.
                List<String> urls = new ArrayList<>();
                for (BannerListInfo info : bannerList){
                    urls.add(info.getCoverPic());
                }
                showBanners(urls);
            }

            @Override
            public void onFail(String errorCode, String msg) {

            }
        });
    }

    /**
     * 显示banner
     * @param urls
     */
    private void showBanners(List<String> urls) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(urls);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries without a URL do nothing. openType 0 opens the URL in WebViewActivity
                // with title and url extras. Any other value sends an ACTION_VIEW intent, which is
                // started only if some activity resolves it, because startActivity would otherwise
                // throw ActivityNotFoundException.
                BannerListInfo info = bannerList.get(position);
                if (!TextUtils.isEmpty(info.getUrl())){
                    if (info.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", info.getTitle());
                        bundle.putString("url", info.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null){
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * 获取小视频列表
     * @param type
     */
    private void loadVideos(final String type) {
        Map<String, String> param = new android.util.ArrayMap<String, String>();
        param.put("page", page + "");
        param.put("randomNum", randomNum);
        OkGoUtils.doStringPostRequest(getBaseActivity(), param, "/v1/ta/getVideoList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                // Type "2" clears the list before adding, so it holds only this page. Any other
                // type appends: for example, 20 items followed by a second page of 20 gives 40.
                if ("2".equals(type)){
                    videoList.clear();
                    videoList.addAll(DataUtil.jsonToArrayList(jsonData, VideoInfoBean.class));
                }else {
                    videoList.addAll(DataUtil.jsonToArrayList(jsonData, VideoInfoBean.class));
                }
                setupAdapter();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // Undoes the page++ made before the request, so the next attempt asks for the same
                // page; page never drops below 1. The toast needs a non-empty message and an
                // attached activity.
                if (page > 1) {
                    page--;
                }
                if (!TextUtils.isEmpty(msg) && getBaseActivity() != null) {
                    ToastUtils.showSafeToast(getBaseActivity(), msg);
                }
            }
        });
    }

    /**
     * 加载Adpater
     */
    private void setupAdapter() {
        // The first successful load creates the adapter on videoList with a two-column grid. Later
        // loads only call notifyDataSetChanged, because the callbacks change that same list in
        // place.
        if (adapter == null) {
            adapter = new SixthShortVideoAdapter(R.layout.item_sixth_shortvideo, videoList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The item click listener is assigned again on every call and replaces the previous one.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewClickUtil.singleClick()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("first", "first");
                    bundle.putSerializable("urllist", (Serializable) videoList);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
