/*
 * Shows a banner carousel above a paged list of recommended people, plus a button for publishing a
 * post. initListeners creates the empty person list and starts both requests. The list request
 * appends or replaces entries in that shared list, and setupAdapter either builds the RecyclerView
 * adapter with its click, refresh and load-more handlers or just refreshes it. The page counter is
 * advanced before each refresh or load-more request and stepped back if the request fails. Banner
 * and list clicks open an in-app web view, an external viewer, or a user's detail screen, and the
 * publish button first checks the user's profile.
 */
package com.evranor.makefriends.sixthUI.fragment;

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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.PersonListInfo;
import com.evranor.makefriends.bean.UserInfo;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.sixthUI.adapter.SixthDiscoveryAdapter;
import com.evranor.makefriends.whiteTheme.activity.WhitwUploadShortVideoActivity;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.TipDialog;
import unnamed.BannerImageLoader2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.listener.OnBannerListener;

public class SixthDiscoveryFragment extends BaseFragment {
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SixthDiscoveryAdapter discoveryAdapter;
    private Banner banner;
    private ArrayList<BannerListInfo> bannerList;
    private List<PersonListInfo> personList;
    private ImageView releaseButton;
    private UserInfo userInfo;

    /**
     * Page number sent to the recommendation request; starts at 1 and never drops below 1.
     */
    private int page = 1;//推荐列表接口使用这些参数
    /**
     * Fixed once per process: Math.random()*9+1 lies in [1,10), so times 100000 and cast to int
     * gives a six-digit value from 100000 to 999999, e.g. 0.5 gives 550000. Every page request
     * sends the same value.
     */
    private static final String randomNum = "" + (int) ((Math.random() * 9 + 1) * 100000);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_discovery, container, false);
        return rootView;
    }

    public static SixthDiscoveryFragment newInstance() {
        SixthDiscoveryFragment fragment = new SixthDiscoveryFragment();
        return fragment;
    }

    @Override
    public void initListeners() {
        // The list must exist before the first response arrives, since onSuccess clears and
        // appends to it.
        personList = new ArrayList<>();
        loadRecommendList("2");
        loadBanners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_discovery);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        releaseButton = (ImageView) rootView.findViewById(R.id.iv_release_dynamic);
        // Each tap sends a fresh profile request before deciding whether publishing opens.
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReleasePermission();
            }
        });
    }

    /**
     * 轮播图信息
     */
    public void loadBanners() {
        // Requests banners for the scene value "actionList"; on failure nothing changes, so the
        // banner keeps its layout visibility.
        final ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("scene", "actionList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), paramsMap, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                bannerList = DataUtil.jsonToArrayList(response, BannerListInfo.class);
                // An empty or unparsable response hides the banner; otherwise the cover images are
                // collected in the same order as bannerList.
                if (bannerList != null && bannerList.size() != 0) {
                    banner.setVisibility(View.VISIBLE);
                    List<String> imageList = new ArrayList<>();
                    for (BannerListInfo bannerInfo : bannerList) {
                        imageList.add(bannerInfo.getCoverPic());
                    }
                    setupBanner(imageList);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String message) {
            }
        });
    }

    /**
     * 轮播图显示
     *
     * @param imageList
     */
    private void setupBanner(List<String> imageList) {
        // Slides change every 5000 ms; the click listener indexes bannerList, so the images must
        // stay in bannerList order.
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(imageList);
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerInfo = bannerList.get(position);
                if (!TextUtils.isEmpty(bannerInfo.getUrl())) {
                    // An empty URL makes the click do nothing; open type 0 opens the in-app web
                    // view with title and URL, and any other value hands the URL to an external
                    // viewer.
                    if (bannerInfo.getOpenType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerInfo.getTitle());
                        bundle.putString("url", bannerInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(bannerInfo.getUrl());
                        intent1.setData(content_url);
                        // Starts the activity only if some app can handle the URL, so an unhandled
                        // scheme is ignored instead of throwing ActivityNotFoundException.
                        if (intent1.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(intent1);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * 加载推荐列表，action 为 "2" 时先清空已有数据
     */
    private void loadRecommendList(final String action) {
        // Style number defaults to "1"; the app-code checks run in order and the first match wins,
        // giving "2", "3" or "4".
        String styleNo = "1";
        if (AppCodeConstant.isContainFirstAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "2";
        } else if (AppCodeConstant.isContainSecondAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "3";
        } else if (AppCodeConstant.isContainThirdAppcode(AppBuildConfig.getBuildConfigAppCode())) {
            styleNo = "4";
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "2");
        map.put("page", page + "");
        map.put("randomNum", randomNum);
        map.put("styleNo", styleNo);
        OkGoUtils.doStringPostRequest(getContext(), map, "/v1/ta/getRecList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Action "2" replaces the list with this page's results, while any other action,
                // such as "1" from load-more, appends them.
                if ("2".equals(action)) {
                    personList.clear();
                }
                ArrayList<PersonListInfo> forList = DataUtil.jsonToArrayList(response, PersonListInfo.class);
                personList.addAll(forList);
                setupAdapter();
            }

            @Override
            public void onFail(String code, String message) {
                // Undoes the increment made by the refresh or load-more handler, e.g. a failed
                // request for page 3 sets page back to 2; a failure on page 1 leaves it at 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void setupAdapter() {
        // The first successful load builds the adapter over personList and registers the click,
        // refresh and load-more handlers, so pull-to-refresh and load-more only work after one
        // load has succeeded.
        if (discoveryAdapter == null) {
            discoveryAdapter = new SixthDiscoveryAdapter(getBaseActivity(), R.layout.item_sixth_discovery, personList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(discoveryAdapter);
            discoveryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                    // Rapid repeated taps are dropped before any screen is opened.
                    if (!ViewClickUtil.singleClick()) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.img_icon:
                            Bundle bundle = new Bundle();
                            // Passes the person's id as a string, "1" as the source marker and
                            // their chat account id to the detail screen.
                            bundle.putString("id", personList.get(position).getId() + "");
                            bundle.putString("from", "1");
                            bundle.putString("yunxinAccid", personList.get(position).getYunxinAccid());
                            getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
                            break;
                        case R.id.img_ad:
                            PersonListInfo personListInfo = personList.get(position);
                            String url = personListInfo.getUrl();
                            // Here open type is compared as a string: "0" opens the in-app web
                            // view with the URL, "1" an external viewer, and any other value does
                            // nothing.
                            if ("0".equals(personListInfo.getOpenType())) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("title", personListInfo.getTitle());
                                Intent intent = new Intent();
                                intent.putExtras(bundle1);
                                getBaseActivity().startActivityWithUrl(WebViewActivity.class, personListInfo.getUrl(), bundle1);
                            } else if ("1".equals(personListInfo.getOpenType())) {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent1.setData(content_url);
                                if (intent1.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                                    startActivity(intent1);
                                }
                            }
                            break;
                    }
                }
            });
            // Refresh advances to the next page and replaces the list with it; the spinner is
            // closed at once, without waiting for the response.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    page++;
                    loadRecommendList("2");
                    refreshLayout.finishRefresh();
                }
            });
            // Load-more advances the page and appends its results; like refresh, it closes its
            // indicator immediately.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    page++;
                    loadRecommendList("1");
                    refreshLayout.finishLoadMore();
                }
            });
        } else {
            // Later loads reuse the existing adapter, which was built over personList, and only
            // ask it to redraw.
            discoveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 检查发动态权限,普通用户开通VIP后就可以发
     */
    private void checkReleasePermission() {
        // Sends no parameters; a failed request gives no feedback and opens nothing.
        OkGoUtils.doStringPostRequest(getBaseActivity(), null, "/v1/user/baseInfo", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                userInfo = GsonFactory.fromJson(response, UserInfo.class);
                // Publishing opens when sex is 1 or, failing that, when isVip is 1; any other case
                // shows a dialog saying VIP is required.
                if (userInfo.getSex() == 1) {
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                } else if (userInfo.getIsVip() == 1) {
                    getBaseActivity().openActivity(WhitwUploadShortVideoActivity.class, null);
                } else {
                    new TipDialog(getActivity(), R.style.customDialogStyle, "解锁动态发布需要VIP权限").show();
                }
            }

            @Override
            public void onFail(String code, String message) {
            }
        });
    }
}
