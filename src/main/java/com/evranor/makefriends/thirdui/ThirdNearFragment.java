/*
 * Shows a two-column grid of recommended people and link entries from /v1/ta/getRecList, with a
 * banner above it from /v1/banner/getBannerList. getInstance hands out one shared instance until it is destroyed. Setup
 * is split across the base fragment's hooks: onCreateView inflates, initData finds views,
 * initViews wires the two refresh callbacks, and initListeners creates the lists and starts the
 * first page and banner requests. Each page replaces or extends personList, which the adapter
 * holds directly, and a tap opens a person's detail page or a link.
 */
package com.evranor.makefriends.thirdui;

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
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class ThirdNearFragment extends BaseFragment {
    /**
     * Value from 100000 to 999999, fixed once per class load and sent with every page request; it
     * is a separate static field from the activity's own value.
     */
    private static final String randomCode = ((int) ((Math.random() * 9 + 1) * 100000)) + "";
    private View rootView;
    private RecyclerView recyclerView;
    private ThirdNearAdapter adapter;
    private List<PersonListInfo> personList;
    private static  ThirdNearFragment instance;
    private ArrayList<PersonListInfo> cachedList;

    /**
     * Returns the one stored fragment, creating it on the first call; later calls return that same
     * object until it is destroyed.
     */
    public static ThirdNearFragment getInstance(){
        if (instance ==null){
            instance = new ThirdNearFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Page for the next request; starts at 1, and both refresh callbacks advance it before
     * requesting.
     */
    private  int pageNo =1;

    private Banner bannerView; //轮播条
    private ArrayList<BannerListInfo> bannerList;  //轮播条集合
    private SmartRefreshLayout refreshLayout;//刷新加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_nearby, container,false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        bannerView=rootView.findViewById(R.id.banner_home);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Uses the refreshLayout found in initData, so that must have run first. This callback
        // requests the next page in mode "2", which replaces the grid with it; e.g. from page 1
        // the grid shows page 2 alone.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //加载逻辑
                pageNo =pageNo+1;
                loadRecList("2");
                ThirdNearFragment.this.refreshLayout.finishRefresh();
            }
        });
        // Requests the next page in mode "1", which appends it; e.g. from page 1 the grid holds
        // pages 1 and 2 after success.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNo =pageNo+1;
                loadRecList("1");
                ThirdNearFragment.this.refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both lists must exist before loadRecList's callback fills personList.
        personList = new ArrayList<>();
        cachedList = new ArrayList<>();
        adapter = null;
        loadRecList("2");
        loadBanners();
    }

    public void loadBanners() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "nearTaList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params,"/v1/banner/getBannerList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                // An empty or unparsable response hides the banner. Otherwise cover pictures are
                // gathered in bannerList order, so a banner position indexes bannerList directly.
                if (bannerList != null && bannerList.size() != 0) {
                    bannerView.setVisibility(View.VISIBLE);
                    List<String> data = new ArrayList<>();
                    for (BannerListInfo info : bannerList) {
                        data.add(info.getCoverPic());
                    }
                    setupBanner(data);
                } else {
                    bannerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String responseCode, String msg) {

            }
        });
    }

    private void setupBanner(List<String> data) {
        bannerView.setImageLoader(new BannerImageLoader2());
        bannerView.setImages(data);
        bannerView.setDelayTime(5000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Entries with an empty URL do nothing. openType 0 opens WebViewActivity with
                // title and url extras; any other value hands the URL to an external app, and only
                // when one can handle it.
                BannerListInfo bannerListInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType()==0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else{
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(bannerListInfo.getUrl()));
                        if(intent.resolveActivity(getBaseActivity().getPackageManager())!=null){
                            startActivity(intent);
                        }
                    }
                }
            }
        });//设置图片点击的监听
        //banner设置方法全部调用完毕时最后调用
        bannerView.start();
    }

    /**
     * 获取数据
     */
    private void loadRecList(final String mode) {
        Map<String, String> params = new android.util.ArrayMap<>();
        // type "1" here, unlike the card deck's "2".
        params.put("type", "1");
        params.put("page", pageNo+""); //页码数
        params.put("styleNo", "4");
        params.put("randomNum",randomCode);
        final int requestedPage = pageNo;
        OkGoUtils.doStringPostRequest(getBaseActivity(), params,"/v1/ta/getRecList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Mode "2" replaces the list and any other mode appends to it; the adapter sees
                // either change because it holds this same list.
                if("2".equals(mode)){
                    personList.clear();
                    personList.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                }else{
                    personList.addAll(DataUtil.jsonToArrayList(result, PersonListInfo.class));
                }
                bindAdapter();
            }

            @Override
            public void onFail(String responseCode, String msg) {
                // personList is left as it was; cachedList is cleared and an advanced page is stepped back.
                cachedList.clear();
                if (pageNo == requestedPage && pageNo > 1) {
                    pageNo = pageNo - 1;
                }
            }
        });
    }

    private void bindAdapter() {
        // The first call creates the adapter over personList in a two-column grid, and later calls
        // only notify it; the click listener is set again each time.
        if (adapter == null) {
            adapter = new ThirdNearAdapter(R.layout.item_third_near, personList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               ThirdNearFragment. this.openItem(position);
            }
        });
    }

    private void openItem(int position) {
        // position is the tapped index in personList. Persons open ThirdDetailActivity, which also
        // receives that position. Link entries open in WebViewActivity for openType "0", or in an
        // external app for "1" when one resolves.
        PersonListInfo info = personList.get(position);
        if ("0".equals(info.getDataType())) {
            //打开用户资料详情页
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId()+"");
            bundle.putBoolean("isSayHello", info.isSelected());
            bundle.putString("from", "0");
            bundle.putInt("position",position);
            bundle.putString("yunxinAccid", info.getYunxinAccid());
            getBaseActivity().openActivity(ThirdDetailActivity.class, bundle);
        } else if ("1".equals(info.getDataType())) {
            //打开 webview 或者 浏览器
            if ("0".equals(info.getOpenType())) { // 跳转webview
                Bundle bundle = new Bundle();
                bundle.putString("title", info.getTitle());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                getBaseActivity().startActivityWithUrl(WebViewActivity.class,info.getUrl(), bundle);
            } else if ("1".equals(info.getOpenType())) { //跳转浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(info.getUrl()));
                if(intent.resolveActivity(getBaseActivity().getPackageManager())!=null){
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
