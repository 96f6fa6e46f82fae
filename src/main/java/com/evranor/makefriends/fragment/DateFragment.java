/*
 * Shows a paged list of meetings from /v1/meeting/getList under a banner carousel from
 * /v1/banner/getBannerList, and lets the user join a meeting or open its poster's profile.
 * initListeners starts both requests. Each list response updates dateList, and setupAdapter then
 * builds the adapter and its listeners on the first success and only redraws on later ones.
 * pageNum is shared by the refresh, load-more and failure paths. The loadType string "2" replaces
 * the list and "1" appends to it. A release button, shown only when IS_SHOW_GOODS_PORTAL is set,
 * opens ReleaseDateActivity once GPS is on.
 */
package com.evranor.makefriends.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.activity.FirstDetailActivity;
import com.evranor.makefriends.activity.ReleaseDateActivity;
import com.evranor.makefriends.activity.WebViewActivity;
import com.evranor.makefriends.adapter.DateAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.BannerListInfo;
import com.evranor.makefriends.bean.DateBean;
import com.evranor.makefriends.eighthUI.activity.EighthUserDetailActivity;
import com.evranor.makefriends.seventhUI.activity.SeventhUserDetailActivity;
import com.evranor.makefriends.sixthUI.activity.SixthUserDetailActivity;
import com.evranor.makefriends.whiteTheme.activity.WhiteDetailActivity;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.ql.tcma.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BannerImageLoader2;
import com.youth.banner.listener.OnBannerListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class DateFragment extends BaseFragment {
    private View rootView;
    private RecyclerView rvDiscovery;
    private List<DateBean> dateList;
    private DateAdapter dateAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page sent to the list request: refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it back.
     */
    private int pageNum = 1;
    /**
     * Computed once when the class loads. Math.random() is in [0, 1), so (r * 9 + 1) * 100000 lies
     * in [100000, 1000000) and the int cast gives a six-digit string; for example, r = 0.5 gives
     * "550000".
     */
    private static final String randomId = (int) ((Math.random() * 9 + 1) * 100000) + "";
    private Banner banner;
    /**
     * Kept from the last banner response so a banner click position indexes the same entry whose
     * cover picture was shown at that position.
     */
    private ArrayList<BannerListInfo> bannerList;
    private ImageView releaseButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_date, container, false);
        return rootView;
    }

    public static DateFragment newInstance() {
        return new DateFragment();
    }

    @Override
    public void initListeners() {
        // Created before the first request because the list callback clears and fills it; both
        // callbacks also touch views that initData binds.
        dateList = new ArrayList<>();
        loadMeetingList("2");
        loadBannerList();
    }

    @Override
    public void initData(Bundle bundle) {
        rvDiscovery = (RecyclerView) rootView.findViewById(R.id.rv_discovery);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh);
        releaseButton = (ImageView) rootView.findViewById(R.id.iv_release_dynamic);
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GPS provider is checked. When it is off the user gets an OK/Cancel
                // dialog instead of the release screen.
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps) {
                    EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示", "App需要开启GPS定位服务才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                        }

                        @Override
                        public void doOkAction() {
                            // OK shows a toast and opens the system location settings with request
                            // code 1315. Cancel does nothing, so the release screen opens only on
                            // a later tap once GPS is on.
                            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1315);
                        }
                    }).show();
                } else {
                    getBaseActivity().openActivity(ReleaseDateActivity.class, null);
                }
            }
        });
        // The release button is visible only when the IS_SHOW_GOODS_PORTAL config flag is true;
        // otherwise it takes no space.
        if (AppConfig.getBoolean("IS_SHOW_GOODS_PORTAL")) {
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            releaseButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载首页轮播的Banner图片
     */
    public void loadBannerList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("scene", "actionList");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/banner/getBannerList", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String result) {
                // A null or empty parse result hides the banner. Otherwise cover pictures are
                // collected in list order, so image i belongs to bannerList entry i.
                bannerList = DataUtil.jsonToArrayList(result, BannerListInfo.class);
                if (bannerList == null || bannerList.size() == 0) {
                    banner.setVisibility(View.GONE);
                } else {
                    banner.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<>();
                    for (BannerListInfo bannerListInfo : bannerList) {
                        images.add(bannerListInfo.getCoverPic());
                    }
                    setBannerData(images);
                }
            }

            // On failure the banner keeps whatever visibility and images it already had.
            @Override
            public void onFail(String code, String error) {

            }
        });
    }

    private void setBannerData(List<String> images) {
        banner.setImageLoader(new BannerImageLoader2());
        banner.setImages(images);
        // Autoplay interval of 5000 ms between slides.
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerListInfo bannerListInfo = bannerList.get(position);
                // Entries with a null or empty URL do nothing on click. openType 0 opens the title
                // and URL in WebViewActivity, and any other value hands the URL to an outside app
                // through ACTION_VIEW.
                if (!TextUtils.isEmpty(bannerListInfo.getUrl())) {
                    if (bannerListInfo.getOpenType() == 0) {//打开webview
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bannerListInfo.getTitle());
                        bundle.putString("url", bannerListInfo.getUrl());
                        Intent intent = new Intent(getBaseActivity(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {//打开浏览器
                        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerListInfo.getUrl()));
                        // resolveActivity returns null when no installed app can handle the URL;
                        // the click is then ignored rather than letting startActivity throw.
                        if (action.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                            startActivity(action);
                        }
                    }
                }
            }
        });
        banner.start();
    }

    /**
     * loadType "2" (first load or pull-to-refresh) replaces dateList with the response, and "1"
     * (load-more) appends to it. pageNum must already hold the page to fetch.
     */
    private void loadMeetingList(String loadType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", pageNum + "");
        OkGoUtils.doStringPostRequest(getContext(), params, "/v1/meeting/getList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                if ("2".equals(loadType)) {
                    // 首次进入和下拉刷新
                    dateList.clear();
                }
                // The parsed page is appended after the optional clear. setupAdapter then either
                // builds the list on the first success or redraws it.
                ArrayList meetingList = DataUtil.jsonToArrayList(result, DateBean.class);
                dateList.addAll(meetingList);
                setupAdapter();
            }

            @Override
            public void onFail(String code, String error) {
                // Only load-more undoes its page step. If page 3 fails, pageNum returns to 2, so
                // the next load-more asks for page 3 again. The server's error text is shown as a
                // toast.
                if ("1".equals(loadType)) {
                    pageNum--;
                }
                ToastUtils.showSafeToast(getBaseActivity(), error);
            }
        });
    }

    /**
     * The first call creates the adapter over dateList itself, sets the layout and registers the
     * child-click, refresh and load-more listeners. Later calls only notify the adapter, since it
     * holds the same list object. Pull-to-refresh and load-more therefore get listeners only after
     * the first successful list load.
     */
    private void setupAdapter() {
        if (dateAdapter == null) {
            dateAdapter = new DateAdapter(getBaseActivity(), R.layout.item_date, dateList);
            rvDiscovery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvDiscovery.setAdapter(dateAdapter);
            dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                    // Child clicks are handled only when ViewClickUtil.singleClick() returns true.
                    if (ViewClickUtil.singleClick()) {
                        switch (view.getId()) {
                            case R.id.img_icon: {
                                Bundle bundle = new Bundle();
                                // The profile screen receives the poster's uid as a string, "from"
                                // set to "1", the row position and the yunxinAccid.
                                bundle.putString("id", (dateList.get(position).getUid()) + "");
                                bundle.putString("from", "1");
                                bundle.putInt("position", position);
                                bundle.putString("yunxinAccid", dateList.get(position).getYunxinAccid());
                                // The detail screen is chosen from the build's app code. Checks
                                // run in this order and the first match wins: the eighth, seventh
                                // and sixth UI groups, then the exact code "10003", else
                                // FirstDetailActivity.
                                if (AppCodeConstant.isBelongEighthUI(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(EighthUserDetailActivity.class, bundle);
                                } else if (AppCodeConstant.isBelongSeventhUI(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(SeventhUserDetailActivity.class, bundle);
                                } else if (AppCodeConstant.isBelongSixthUI(AppBuildConfig.getBuildConfigAppCode())) {
                                    getBaseActivity().openActivity(SixthUserDetailActivity.class, bundle);
                                } else if (AppBuildConfig.getBuildConfigAppCode().equals("10003")) {
                                    getBaseActivity().openActivity(WhiteDetailActivity.class, bundle);
                                } else {
                                    getBaseActivity().openActivity(FirstDetailActivity.class, bundle);
                                }

                            }
                            break;
                            case R.id.tv_join: {
                                //应约
                                view.setEnabled(false);
                                AppConfig.put(dateList.get(position).getId() + "", 1);
                                joinMeeting(dateList.get(position).getId(), null, position, null);
                            }
                            break;
                        }
                    }
                }
            });
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Refresh restarts from page 1. finishRefresh runs right after the request is
                    // sent, so the indicator closes before the response arrives.
                    pageNum = 1;
                    loadMeetingList("2");
                    smartRefreshLayout.finishRefresh();
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Load-more advances the page first, and a failure in loadMeetingList steps it
                    // back. finishLoadMore likewise runs without waiting for the response.
                    pageNum++;
                    loadMeetingList("1");
                    smartRefreshLayout.finishLoadMore();
                }
            });
        } else {
            dateAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts the meeting id to /v1/meeting/join. Success only shows a toast. Failure removes the
     * AppConfig key set by the join click, notifies the adapter if it exists so the rows are bound
     * again, then toasts the error.
     */
    private void joinMeeting(int id, View view, final int position, String fromAccountId) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id + "");
        OkGoUtils.doStringPostRequest(getBaseActivity(), params, "/v1/meeting/join", hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String result) {
                ToastUtils.showSafeToast(getBaseActivity(), "应约成功");
            }

            @Override
            public void onFail(String code, String error) {
                AppConfig.remove(id + "");
                if (dateAdapter != null) {
                    dateAdapter.notifyDataSetChanged();
                }
                ToastUtils.showSafeToast(getBaseActivity(), error);
            }
        });
    }
}
