/*
 * Shows a discovery screen: a banner carousel above a vertically scrolling list of recommended
 * people, each filled from its own POST request. initData looks up the views and must run before
 * initListeners, which sets the title and starts both loads. A successful person load fills the
 * shared personList and calls refreshAdapter. The first refreshAdapter call builds the adapter and
 * only then attaches the item-click and pull-to-refresh handlers, so paging cannot start until one
 * load has succeeded. Every list request shares the page field: refresh and load-more advance it
 * before calling loadPersons, and a failed request steps it back.
 */
package com.evranor.makefriends.moliao_10009.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.DiscoveryAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.moliao_10009.activity.ThirdDetailActivity;
import com.evranor.makefriends.secondui.SecondDetailActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BannerImageLoader2;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 发现
 *
 */

public class DiscoveryFragment extends BaseFragment{

    // 随推荐列表请求一起发送的随机数，进程内固定
    private static final String randomSeed = (int)((Math.random()*9+1)*100000) + "";

    /**
     * Kept so initData can find child views in it; every lookup there depends on onCreateView
     * having run first.
     */
    private View rootView;
    private LinearLayout returnLayout;
    private TextView titleView;

    private RecyclerView discoveryRecycler;
    private DiscoveryAdapter adapter;
    /**
     * The adapter is built over this same list object, so loadPersons clears and appends in place
     * and refreshAdapter only needs notifyDataSetChanged afterwards.
     */
    private List<PersonListInfo> personList;
    /**
     * One-based page sent with every list request; refresh and load-more increment it before the
     * request, and a failure decrements it while it is above 1.
     */
    private int page = 1;//数据页

    private Banner bannerView;
    /**
     * Replaced on each successful banner load; its order matches the image list given to the
     * carousel, so a click position indexes it directly.
     */
    private ArrayList<BannerListInfo> bannerList;

    private SmartRefreshLayout refreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discovery, container,false);
        return rootView;
    }


    public static DiscoveryFragment newInstance() {
        DiscoveryFragment fragment = new DiscoveryFragment();
        return fragment;
    }

    /**
     * Uses titleView, so initData must have run first. The list is created before loadPersons so
     * the success callback has something to clear and fill, and type "2" makes this first load a
     * replace.
     */
    @Override
    public void initListeners() {
        titleView.setText("发现");

        personList = new ArrayList<>();
        loadPersons("2");
        loadBanners();

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        returnLayout=(LinearLayout) rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleView =(TextView) rootView.findViewById(R.id.tv_title);

        discoveryRecycler=rootView.findViewById(R.id.rv_discovery);

        bannerView = rootView.findViewById(R.id.banner_home);

        refreshLayout = rootView.findViewById(R.id.smart_refresh);

    }


    /****************************** 首页banner *******************************/
    public void loadBanners() {
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("scene", "actionList");
        // The scene parameter selects which banners are requested, and the fragment's hashCode is
        // passed as the request tag. A failed request leaves the carousel as it was.
        OkGoUtils.doStringPostRequest(getBaseActivity(), mapParams, "/v1/banner/getBannerList", this.hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                // A null or empty result hides the carousel instead of leaving an empty one on
                // screen.
                if (bannerList == null || bannerList.size() == 0) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                List<String> imgList = new ArrayList<>();
                for (BannerListInfo cur : bannerList) {
                    imgList.add(cur.getCoverPic());
                }
                showBanners(imgList);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Sets a five-second interval and a click handler that looks up bannerList by position. If
     * openType is 0, the click opens the in-app WebViewActivity with the title and url; any other
     * value hands the url to an outside app through ACTION_VIEW. A banner with an empty url
     * ignores clicks.
     */
    private void showBanners(List<String> imgList) {
        bannerView.setImageLoader(new BannerImageLoader2()); // 设置图片加载器
        bannerView.setImages(imgList); // 设置图片集合
        bannerView.setDelayTime(5000); // 设置轮播时间
        // 设置图片点击事件
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerGetListbean = bannerList.get(position);
                String link = bannerGetListbean.getUrl();
                if (!TextUtils.isEmpty(link)) {
                    if (bannerGetListbean.getOpenType() == 0) {
                        //跳到webview页面
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerGetListbean.getTitle());
                        bundle.putString("url", bannerGetListbean.getUrl());
                        final Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //跳转到系统浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerGetListbean.getUrl()));
                        // startActivity would throw if no installed app handled the link, so the
                        // click does nothing when none resolves.
                        if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        bannerView.start(); // 开始轮播
    }

    /**************************** 人员列表 *******************************/
    private void loadPersons(String type) {
        // Defaults to "1". The app-code checks run in order and the first matching group decides:
        // first gives "2", second gives "3", third gives "4".
        String STYLE_NO = "1";

        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            STYLE_NO = "2";
        } else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            STYLE_NO = "3";
        } else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            STYLE_NO = "4";
        }
        Map<String, String> mapParams = new android.util.ArrayMap<>();
        // The type sent is always "2"; the method's type argument only decides how the result is
        // merged into personList.
        mapParams.put("type", "2");
        mapParams.put("page", ""+page);
        // randomSeed is a six-digit value from 100000 to 999999; for example, Math.random()
        // returning 0.5 gives (0.5*9+1)*100000 = 550000.
        mapParams.put("randomNum", randomSeed);
        mapParams.put("styleNo", STYLE_NO);
        OkGoUtils.doStringPostRequest(getContext(), mapParams, "/v1/ta/getRecList",hashCode(),  new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Type "2" replaces the list with the returned page, and type "1" appends it,
                // which is how load-more grows the list.
                if("2".equals(type)){
                    personList.clear();
                }
                List<PersonListInfo> recListbeans= DataUtil.jsonToArrayList(result,PersonListInfo.class);
                personList.addAll(recListbeans);
                refreshAdapter();
            }

            @Override
            public void onFail(String code, String msg) {
                // Pull-down and load-more both advance page first; only the first load asks for page 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * The first call builds the adapter over personList, sets a vertical layout manager and
     * registers the click and refresh listeners once. Later calls only redraw from the list that
     * loadPersons has already changed.
     */
    private void refreshAdapter() {
        if(adapter == null){
            adapter = new DiscoveryAdapter(getBaseActivity(),R.layout.item_discovery,personList);
            discoveryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            discoveryRecycler.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon:
                                // The detail screen receives the person's id, greeting flag, list
                                // position and yunxinAccid. The target class follows the same
                                // app-code order as loadPersons, and FirstDetailActivity is used
                                // when no group matches.
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isSayHello", personList.get(position).isSelected());
                                bundle.putString("id", personList.get(position).getId() + "");
                                bundle.putString("from", "1");
                                bundle.putInt("position", position);
                                bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                                if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
                                } else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(SecondDetailActivity.class, bundle);
                                } else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(ThirdDetailActivity.class, bundle);
                                } else {
                                    getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
                                }
                                break;
                            case R.id.img_ad:

                                PersonListInfo personListInfo = personList.get(position);
                                String link = personListInfo.getUrl();
                                // openType is compared as a string here, unlike the numeric banner
                                // field. "0" opens the in-app web view with the url, "1" uses an
                                // outside app if one resolves, and any other value does nothing.
                                if ("0".equals(personListInfo.getOpenType())) {
                                    //跳到webview页面
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("title", personListInfo.getTitle());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle1);
                                    getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle1);
                                } else if ("1".equals(personListInfo.getOpenType())) {
                                    //跳转到系统浏览器
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-down advances to the next page and replaces the list with it: from page
                    // 1, a pull requests page 2 and shows only its items. finishRefresh runs at
                    // once, so the spinner closes before the response arrives.
                    page++;
                    loadPersons("2");
                    refreshLayout.finishRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Load-more also advances the page but appends. If the request fails, onFail
                    // moves page back, so the next attempt asks for the same page again.
                    page++;
                    loadPersons("1");
                    refreshLayout.finishLoadMore();
                }
            });
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
